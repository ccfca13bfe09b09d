/*
 * Callbacks a presenter uses to hand the work screen its sectioned app list, banner images or a
 * load failure, plus a progress hook.
 */
package om.smartdot.mobile.platform.wk.work;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.work.entry.TopImgEntrysItem;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

public interface WorkView  extends BaseView {
    void loadDataSucess(List<WorkSectionMultipleItem> data);
    void loadBannerDataSucess(List<TopImgEntrysItem> topImgEntrysItems);

    void loadError();

    void onProgress(int i);
}
