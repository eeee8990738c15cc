/*
 * Base for fragments that put off their first load until shown. setUserVisibleHint keeps isVisible
 * up to date and calls onVisible, which runs the subclass's lazyLoad, or onInvisible. It also
 * holds the shared paging state and helpers that add or remove footer tip strings, each checking
 * first so a tip is never added twice.
 */
package tv.quateza.frag;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

/**
 * 懒加载的基碎片
 */
public abstract class LazyBaseFrag extends BaseFrag{

    /**
     * Changed only in setUserVisibleHint; subclasses read it to decide whether to load.
     */
    protected boolean isVisible;
    //==过度界面的Tip字符常量
    public String mTip_normal = "点击加载";
    public String mTip_loading = "加载中..";
    public String mTip_nomore = "已经到底了";
    public boolean isLoadMore = false;//true是加载更多,false是初始加载或刷新(区分footer和header)
    /**
     * The list must hold more than this many rows before HomeLiveFrag requests another page.
     */
    public int PAGESIZE = 9;//分页请求量
    public boolean mLoadingLock = false;//加载锁
    public boolean mHasMore = true;//判断封装列表是否包括更多

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint is read back after super stores it, so each change runs the matching hook.
        if(this.getUserVisibleHint()){
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见时执行
     */
    protected void onVisible(){
        lazyLoad();
    }

    /**
     * 初始化懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 不可见时执行
     */
    protected void onInvisible(){

    }

    public void switchLoadMoreTip(YfListAdapter adapter){
        if(isLoadMore){
            if(adapter.getFooterCount() == 1){
                // With exactly one footer, the normal and loading tips swap; going back to normal
                // also ends load-more mode.
                if(adapter.getFooters().contains(mTip_normal)){
                    adapter.removeFooter(0);
                    adapter.addFooter(mTip_loading);
                } else if(adapter.getFooters().contains(mTip_loading)){
                    adapter.removeFooter(0);
                    adapter.addFooter(mTip_normal);
                    isLoadMore = false;
                }
            }
        }
    }

    public void showLoadMoreTip(YfListAdapter adapter){
        // Footers are matched by their tip string, so repeated show or hide calls change nothing.
        if(!adapter.getFooters().contains(mTip_loading)){
            adapter.addFooter(mTip_loading);
        }
    }
    public void hideLoadMoreTip(YfListAdapter adapter){
        if(adapter.getFooters().contains(mTip_loading)){
            adapter.removeFooter(mTip_loading);
        }
    }

    public void showNoMoreTip(YfListAdapter adapter){
        if(!adapter.getFooters().contains(mTip_nomore)){
            adapter.addFooter(mTip_nomore);
        }
    }
    public void hideNoMoreTip(YfListAdapter adapter){
        if(adapter.getFooters().contains(mTip_nomore)){
            adapter.removeFooter(mTip_nomore);
        }
    }

    public void setAdapterMode(YfListAdapter adapter, int mode){
        adapter.changeMode(mode);
    }

}
