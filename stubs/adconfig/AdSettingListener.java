// Stand-in for the maker's ad library (not served): holds no ad.
package adconfig;

public interface AdSettingListener {
    void setConfig(Object config);

    void setFeature(int feature, boolean enabled);

    void setOption(int option, boolean enabled);
}
