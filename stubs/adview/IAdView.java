// Stand-in for the ad module (ads are served by the maker's ad service, which is not rebuilt here): a view that shows an ad.
package adview;

public interface IAdView {
}
