package db;

import media.FmRequest;

/**
 * A data request run by KwHttpTask: its URL, parser and report event follow from its type.
 */
public interface ApiRequest extends FmRequest, Reportable {
}
