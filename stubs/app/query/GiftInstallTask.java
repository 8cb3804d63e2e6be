// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. No gift carries an install state, so
// none changes.
package app.query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftInstallTask {

    public List<GiftEntity> checkInstallState(List<GiftEntity> gifts) {
        return new ArrayList<>();
    }
}
