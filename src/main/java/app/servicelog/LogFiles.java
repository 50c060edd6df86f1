/*
 * Keeps an on-disk queue of unsent log entries, one file each, named by creation time in
 * milliseconds plus a content hash, in the directory DirIdResolver gives for id 12. isExpired
 * decides whether a file is kept, and the two filters built on it drive listing, sending and
 * cleanup. trimLogFiles bounds both the count and the age of the files.
 */
package app.servicelog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.OfflineLog;

import cn.zenrevik.base.log.sevicelevel.bean.LogEntry;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class LogFiles {
    /**
     * Accepts regular files with a well-formed name stamped less than about a week ago. Listing,
     * checking and sending use only these files.
     */
    private static FileFilter validFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !isExpired(pathname);
        }
    };

    /**
     * Matches everything validFilter rejects, so directories and misnamed files are deleted as
     * expired too.
     */
    private static FileFilter expiredFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return isExpired(pathname);
        }
    };

    public static boolean trimLogFiles() {
        File logDir = new File(DirIdResolver.getDirectory(12));
        boolean modified = false;

        // 日志库清理
        File[] filesValid = logDir.listFiles(validFilter);
        // Above 1000 valid files, the oldest are removed until 1000 remain. Name order is time
        // order while the timestamps have equal digit counts, so with 1005 files the first five
        // names go. A failed delete is not counted, and the loop moves on to the next file.
        final int LIMIT = 1000;
        if (filesValid != null && filesValid.length > LIMIT) {
            // 排序
            Arrays.sort(filesValid, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1 == null || file2 == null) {
                        return 0;
                    }
                    return file1.getName().compareTo(file2.getName());
                }
            });
            int numberOfDeletedFiles = 0;
            for (File f : filesValid) {
                if (FileUtils.deleteFile(f.getAbsolutePath())) {
                    numberOfDeletedFiles++;
                    if (filesValid.length - numberOfDeletedFiles <= LIMIT) {
                        break;
                    }
                }
            }
            modified = numberOfDeletedFiles > 0;
        }

        // 删除过期、无效数据
        File[] filesExpired = logDir.listFiles(expiredFilter);
        // Marks a change whenever the listing succeeds, even if it found no expired file.
        if (filesExpired != null) {
            for(File f : filesExpired) {
                FileUtils.deleteFile(f.getAbsolutePath());
            }
            modified = true;
        }
        return modified;
    }

    /**
     * Returns null, never an empty list, when the directory cannot be listed or holds no valid
     * file. Callers therefore need only a null check.
     */
    public static List<OfflineLog> getOfflineLogs() {
        List<File> files = listLogFiles();
        if (files == null) {
            return null;
        }

        List<OfflineLog> logs = new ArrayList<>();
        for (File f : files) {
            OfflineLog log = new OfflineLog(f.getAbsolutePath());
            logs.add(log);
        }
        return logs.size() > 0 ? logs : null;
    }

    @Nullable
    private static List<File> listLogFiles() {
        File logDir = new File(DirIdResolver.getDirectory(12));
        File[] files = logDir.listFiles(validFilter);
        if(files == null) return null;
        return Arrays.asList(files);
    }

    public static boolean hasLogFiles() {
        File logDir = new File(DirIdResolver.getDirectory(12));
        File[] files = logDir.listFiles(validFilter);
        return files != null && files.length > 0;
    }

    /**
     * Defaults to expired, so anything not shaped like digits_hash.dat is dropped. A file lives
     * until local midnight on the day seven days after its stamp: stamped on the 1st at 15:00, it
     * expires after the 8th at 00:00, so it lasts between six and seven days. A stamp later than
     * now also counts as expired.
     */
    private static boolean isExpired(File pathname) {
        boolean expired = true;

        if (pathname != null && pathname.isFile()) {
            String filename = pathname.getName();
            // 格式: 时间戳_内容哈希值.dat
            // e.g. 1527995914951_2.dat
            if (filename.endsWith(".dat") && filename.contains("_")) {
                filename = filename.replace(".dat", "");
                // 时间戳
                filename = filename.split("_")[0];
                if (TextUtils.isDigitsOnly(filename)) {
                    long lastModifyTime = StringUtils.parseLongOrZero(filename);

                    long nowTime = System.currentTimeMillis();
                    Date nowDate = new Date(nowTime);
                    Date dateLastModify = new Date(lastModifyTime + 7 * 24 * 60 * 60 * 1000L); // 往后加一周, 普通文件也有效一周

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateLastModify);
                    // Building the calendar from year, month and day alone drops the time of day,
                    // which truncates the deadline to midnight.
                    Date dateAfterAdd = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTime();
                    expired = nowDate.after(dateAfterAdd) || nowTime < lastModifyTime;
                }
            }
        }
        return expired;
    }


    /**
     * The time leads the name so that isExpired can read it and trimLogFiles can sort by it. The
     * directory string is used as a bare prefix with no separator added. Errors are swallowed, so
     * a failed write loses the entry. The file holds only the log string, without PREFIX or
     * SUFFIX.
     */
    public static void saveOfflineLog(LogEntry log) {
        String filePath = DirIdResolver.getDirectory(12);
        // 时间戳_内容哈希值.dat
        // e.g. 1527995914951_2.dat
        filePath += System.currentTimeMillis() + "_" + log.toLogString().hashCode() + ".dat";

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            bos.write(log.toLogString().getBytes());
        }catch (Exception e) {

        }finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean deleteOfflineLog(OfflineLog log) {
        return FileUtils.deleteFile(log.getFilePath());
    }
}
