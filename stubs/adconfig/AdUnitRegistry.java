// Stand-in for the maker's ad library (not served): holds no ad.
package adconfig;

public interface AdUnitRegistry {
    AdUnitRegistry registerUnit(String key);
}
