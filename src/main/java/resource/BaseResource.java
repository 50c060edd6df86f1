/*
 * Base Resource whose release does nothing; subclasses supply matches.
 */
package resource;

/**
 * 资源基类，默认的释放操作不做任何事
 */
public abstract class BaseResource implements Resource {

    @Override
    public void release() {
    }
}
