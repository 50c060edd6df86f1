package uploadcore;

/**
 * Root of the file uploaders; BaseUploader holds the zip-then-upload flow.
 */
public abstract class AbstractUploader {
}
