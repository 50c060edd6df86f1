/*
 * Read-only view of a parsed heap: lazy sequences of objects, instances and arrays, lookup by id
 * or class name, GC roots, id size and version. getObject declares IllegalArgumentException,
 * unlike findObject.
 */
package app.heap;

import java.util.List;

import flow.LazySequence;
import kshark.HeapObject;

public interface HeapGraph {

    int getIdSize();

    LazySequence<HeapObject.b> getObjects();

    HeapObject findObject(long id);

    HeapObject.HeapClass findClass(String name);

    int getVersion();

    HeapObject getObject(long id) throws IllegalArgumentException;

    LazySequence<HeapObject.HeapInstance> getInstances();

    HeapContext getContext();

    LazySequence<HeapObject.c_2> getArrays();

    List<HeapRoot> getGcRoots();

    boolean hasObject(long id);
}
