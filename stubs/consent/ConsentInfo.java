// Stand-in for the maker's consent library (not served): consent is never required.
package consent;

public class ConsentInfo {

    public boolean isRequired() {
        return false;
    }
}
