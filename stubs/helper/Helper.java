// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's helper object.
package helper;

public class Helper {
}
