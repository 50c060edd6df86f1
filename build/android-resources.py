#!/usr/bin/env python3
"""Android part of the Maven build, run in generate-sources (exec-maven-plugin).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar (and
   libs/*.jar) into target/classes, its res/ into target/aar-res for aapt.
2. Pins resource ids: every resource that the first commit's R tables (pending/**/R*.java) name
   keeps its number, if the resource exists; the pins are written as public.xml into a copy of
   src/main/res. Pins given by hand in src/main/res/values/public.xml come first.
3. Runs Debian's aapt: R classes for the app's package and every other R package the code
   imports into target/generated-sources/r, the resources into target/resources.ap_.
4. Checks that each pinned name got its number, and writes Robolectric's test_config.properties.

Usage: android-resources.py <project dir> <target dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

PACKAGE = 'cn.zenrevik.autolite'
# R packages that the code imports beside the app's own and the AARs'.
EXTRA_PACKAGES = ['cn.zenrevik.kwmusiccar.skin', 'cn.zenrevik.autolite.uilib', 'cn.zenrevik.out',
                  'com.google.android.material', 'com.chad.library', 'com.tencent.rfix.lib']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FILE_TYPES = ('anim', 'animator', 'color', 'drawable', 'font', 'layout', 'menu', 'mipmap', 'raw',
              'xml', 'navigation')


def unpack_aars(target):
    classes = os.path.join(target, 'classes')
    aar_res = os.path.join(target, 'aar-res')
    shutil.rmtree(classes, ignore_errors=True)
    shutil.rmtree(aar_res, ignore_errors=True)
    os.makedirs(classes)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(target, 'aar-jars', name, entry)
                    os.makedirs(os.path.dirname(jar), exist_ok=True)
                    with open(jar, 'wb') as f:
                        f.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        j.extractall(classes, [e for e in j.namelist() if not e.endswith('module-info.class')])
                elif entry.startswith('res/') and not entry.endswith('/'):
                    z.extract(entry, os.path.join(aar_res, name))
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(aar_res, name, 'res')
        if os.path.isdir(res):
            for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                # aapt 1 rejects <id name="..."/> in values files.
                fixed = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
            res_dirs.append(res)
    return res_dirs, packages


def r_tables(base):
    """(type, name) -> number, from the first commit's R*.java files wherever they wait."""
    pins = {}
    for path in sorted(glob.glob(os.path.join(base, 'pending', '**', 'R*.java'), recursive=True)):
        if not re.search(r'/R(\$\w+)?\.java$', path):
            continue
        kind = None
        with open(path, encoding='utf-8') as f:
            for line in f:
                m = re.search(r'\bclass R\$(\w+)|\bstatic final class (\w+)', line)
                if m:
                    kind = m.group(1) or m.group(2)
                    continue
                m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
                # aapt 1 makes attr the first type (0x01), so attr numbers can't be kept.
                if m and kind and kind not in ('styleable', 'attr'):
                    pins[(kind, m.group(1))] = int(m.group(2), 0)
    return pins


def existing_resources(res_dirs):
    found = set()
    for res in res_dirs:
        for folder in glob.glob(os.path.join(res, '*')):
            kind = os.path.basename(folder).split('-')[0]
            for path in glob.glob(os.path.join(folder, '*')):
                if kind in FILE_TYPES:
                    found.add((kind, os.path.basename(path).split('.')[0]))
                if not path.endswith('.xml'):
                    continue
                with open(path, encoding='utf-8', errors='replace') as f:
                    text = f.read()
                for m in re.finditer(r'@\+id/(\w+)', text):
                    found.add(('id', m.group(1)))
                if kind != 'values':
                    continue
                try:
                    root = ET.fromstring(text)
                except ET.ParseError:
                    continue
                for el in root.iter():
                    name = el.get('name')
                    if not name or el.tag in ('resources', 'public', 'enum', 'flag'):
                        continue
                    if el.tag == 'item' and el.get('type'):
                        kind_of = el.get('type')
                    elif el.tag in ('string-array', 'integer-array', 'array'):
                        kind_of = 'array'
                    elif el.tag == 'declare-styleable':
                        continue
                    else:
                        kind_of = el.tag
                    if kind_of == 'attr' and name.startswith('android:'):
                        continue
                    found.add((kind_of, name.replace('.', '_')))
    return found


def style_names(res_dirs):
    """R name -> resource name for styles (R turns dots into underscores)."""
    names = {}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            with open(path, encoding='utf-8', errors='replace') as f:
                for m in re.finditer(r'<style\s+name="([^"]+)"', f.read()):
                    names[m.group(1).replace('.', '_')] = m.group(1)
    return names


def main(base, target):
    res_dirs, packages = unpack_aars(target)
    main_res = os.path.join(base, 'src', 'main', 'res')
    merged = os.path.join(target, 'res')
    shutil.rmtree(merged, ignore_errors=True)
    shutil.copytree(main_res, merged)

    pins = r_tables(base)
    hand = os.path.join(main_res, 'values', 'public.xml')
    pinned_by_hand = set()
    if os.path.exists(hand):
        for el in ET.parse(hand).getroot():
            pinned_by_hand.add((el.get('type'), el.get('name').replace('.', '_')))
            pins[(el.get('type'), el.get('name').replace('.', '_'))] = int(el.get('id'), 0)
    # aapt takes public entries only for resources of the app's own res; ids that only an AAR
    # declares are declared here again so that they keep their numbers too.
    exists = existing_resources([merged])
    library_ids = {k for k in existing_resources(res_dirs) if k[0] == 'id' and k in pins} - exists
    styles = style_names([merged])
    pinned = {k: v for k, v in pins.items() if k in exists or k in library_ids}
    with open(os.path.join(merged, 'values', 'public-pins.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Generated by build/android-resources.py. -->\n<resources>\n')
        for kind, name in sorted(library_ids):
            f.write(f'  <item type="id" name="{name}"/>\n')
        for (kind, name), number in sorted(pinned.items()):
            if (kind, name) in pinned_by_hand:
                continue
            real = styles.get(name, name) if kind == 'style' else name
            f.write(f'  <public type="{kind}" name="{real}" id="0x{number:08x}"/>\n')
        f.write('</resources>\n')

    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in dict.fromkeys(packages + EXTRA_PACKAGES) if p != PACKAGE]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
           '--extra-packages', ':'.join(extra), '-S', merged]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)

    generated = {}
    kind = None
    with open(os.path.join(gen, *PACKAGE.split('.'), 'R.java'), encoding='utf-8') as f:
        for line in f:
            m = re.search(r'public static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
            if m:
                generated[(kind, m.group(1))] = int(m.group(2), 16)
    wrong = [f'{k[0]}.{k[1]}: {generated.get(k)} != {v}' for k, v in pinned.items() if generated.get(k) != v]
    if wrong:
        sys.exit('resource ids differ from the first commit:\n' + '\n'.join(wrong))

    config = os.path.join(target, 'classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w', encoding='utf-8') as f:
        f.write(f'android_resource_apk={os.path.join(target, "resources.ap_")}\n')
        f.write(f'android_merged_manifest={os.path.join(base, "src", "main", "AndroidManifest.xml")}\n')
        f.write(f'android_merged_assets={assets}\n')
        f.write(f'android_custom_package={PACKAGE}\n')


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
