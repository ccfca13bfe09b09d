/*
 * Callbacks through which HomePresenter delivers home screen results: one method per part of the
 * home response, plus loadError for a failed request and loadTopicBarEmpty when the response has
 * no topic bar data.
 */
package om.smartdot.mobile.platform.wk.home;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.home.entry.HomeAppSectionMultipleItem;
import om.smartdot.mobile.platform.wk.home.entry.QuickTopicBarInfo;
import om.smartdot.mobile.platform.wk.home.entry.ServiceNoInfo;
import om.smartdot.mobile.platform.wk.home.entry.TopImgEntry;

public interface HomeView extends BaseView {

    void loadHomeInfo(List<HomeAppSectionMultipleItem> sections);

    void loadDataSucess(List<ServiceNoInfo> mServiceNoInfo);

    void loadBannerDataSucess(List<TopImgEntry> topImgEntrys);

    void loadError();

    void loadTopicBar(List<QuickTopicBarInfo> quickTopicBarInfo);

    void loadTopicBarEmpty();

    @Override
    void onProgress(int progress);

}
