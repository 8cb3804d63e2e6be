// Stand-in for the maker's ad library (not served): holds no ad.
package advert;

public class InterstitialAdvert extends Advert {
}
