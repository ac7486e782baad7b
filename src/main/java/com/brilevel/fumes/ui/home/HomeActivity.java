/*
 * Hosts three tab fragments (home, shop, task) in R.id.fl and swaps them as the RadioGroup's
 * checked button changes. Each radio button id is both the key in frags and the fragment's
 * transaction tag, so a recreated screen finds its fragments again through restored(). The static
 * forceToFrag lets other code pick the starting tab, both at start and when a new intent arrives.
 * HomeFragment's jump callbacks only check a radio button, so every tab change goes through
 * onCheckedChanged and switchFrag. A successful result for request 101 reloads the task tab's
 * lists.
 */
package com.brilevel.fumes.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.RadioGroup;

import cn.syritra.applib.AppLib;
import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;
import cn.syritra.applib.permission.PermGroup;
import cn.syritra.applib.permission.PermTool;
import cn.syritra.applib.permission.callback.PermSimpleCallBack;

import com.brilevel.fumes.service.LocService;
import com.brilevel.fumes.ui.WebDialog;
import com.brilevel.fumes.ui.home.frag.HomeFragment;
import com.brilevel.fumes.ui.home.frag.ShopFragment;
import com.brilevel.fumes.ui.home.frag.TaskFragment;
import com.brilevel.fumes.ui.home.frag.TaskListFragment;
import com.brilevel.fumes.utils.VersionTools;

import online.yyjc.yyzx.R;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 启动后跳转位置 */
    public static int forceToFrag;
    /**
     * The three constants equal the radio ids, so a value put into forceToFrag can go straight to
     * rg.check.
     */
    public static final int FORCE_TO_HOME = R.id.rb_home;
    public static final int FORCE_TO_SHOP = R.id.rb_shop;
    public static final int FORCE_TO_TASK = R.id.rb_task;

    private RadioGroup rg;
    /**
     * Keyed by radio button id; filled in init3Data and read by switchFrag and onActivityResult.
     */
    private SparseArray<BaseFragment> frags;
    /**
     * Starts at 0, which is never a radio id, so the first check always switches.
     */
    private int lastCheckId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only acts once the group exists and a target is set; the target is then reset, so a later
        // intent without one stays on the current tab.
        if (rg != null && forceToFrag > 0) {
            rg.check(forceToFrag);
            forceToFrag = 0;
        }
    }

    @Override
    protected int init1LayoutId() {
        setTheme(R.style.NoStatusBarTheme);
        return R.layout.act_home;
    }

    public static final String JUMP_0_IS_XC = "IS_XC";
    @Override
    protected void init2View() {
        // Only this branch also asks for location, and it starts LocService once the permission
        // request reports back.
        if (JUMP_0_IS_XC.equals(getDataFromIntent(0))) {//巡查人员需要实时上报自位置
            ToastUtils.show("巡查人员需实时上报自身位置，\n请同意定位权限");
            PermTool.with(act)
                    .request(PermGroup.GROUP_STORAGE, PermGroup.GROUP_LOCATION)
                    .callback(1, new PermSimpleCallBack(act, 1) {
                        @Override protected void onResult(boolean isAllGranted) {
                            act.startService(new Intent(act, LocService.class));
                        }
                    });
        } else {
            // Other users are asked for storage only, and the result is not acted on.
            PermTool.with(act)
                    .request(PermGroup.GROUP_STORAGE)
                    .callback(1, new PermSimpleCallBack(act, 1) {
                        @Override protected void onResult(boolean isAllGranted) {
                        }
                    });
        }
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        // Every start reaches this screen with a server chosen, whose privacy page the dialog loads;
        // a recreated screen gets the dialog back from its fragment manager.
        if (savedInstanceState == null && !AppLib.getVersionName().equals(SPUtils.get("SP_AGREE_DIALOG", ""))) {
            new WebDialog().show(act);
        }
        VersionTools.autoCheck(act);
        frags = new SparseArray<>();
        // Restored instances are kept so the fragment manager does not end up holding two copies
        // of a tab; these two are final because the jump listener captures them.
        final ShopFragment shopFrag = restored(R.id.rb_shop, new ShopFragment());
        final TaskFragment taskFrag = restored(R.id.rb_task, new TaskFragment());
        HomeFragment homeFrag = restored(R.id.rb_home, new HomeFragment()).setJumpListener(new HomeFragment.JumpListener() {
            @Override public void onJump(int target) {
                LogUtils.d(TAG, "HomeFragment-jump:" + target);
                // Each case checks a radio button, which switches tabs through onCheckedChanged,
                // and the sub-targets then pick the inner page: false for the excess or doing
                // page, true for the normal or finish page. Targets not listed do nothing.
                switch (target){
                    case TO_SHOP:
                        rg.check(R.id.rb_shop);
                        break;
                    case TO_SHOP_EXCESS:
                        rg.check(R.id.rb_shop);
                        shopFrag.switchFrag(false);
                        break;
                    case TO_SHOP_NORMAL:
                        rg.check(R.id.rb_shop);
                        shopFrag.switchFrag(true);
                        break;
                    case TO_TASK:
                        rg.check(R.id.rb_task);
                        break;
                    case TO_TASK_DOING:
                        rg.check(R.id.rb_task);
                        taskFrag.switchFrag(false);
                        break;
                    case TO_TASK_FINISH:
                        rg.check(R.id.rb_task);
                        taskFrag.switchFrag(true);
                        break;
                }
            }
        });

        frags.put(R.id.rb_home, homeFrag);
        frags.put(R.id.rb_shop, shopFrag);
        frags.put(R.id.rb_task, taskFrag);
    }

    /** A recreated screen takes back the tab that its fragment manager restored under the id's tag. */
    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T restored(int checkedId, T frag) {
        Fragment restoredFrag = getSupportFragmentManager().findFragmentByTag(String.valueOf(checkedId));
        return restoredFrag != null ? (T) restoredFrag : frag;
    }

    @Override
    protected void init4Listener() {
        // Clearing before the listener is attached makes the next check fire even if the layout
        // already checks that button, since RadioGroup ignores checking the button that is already
        // checked.
        rg.clearCheck();
        rg.setOnCheckedChangeListener(this);
        rg.check(forceToFrag > 0 ? forceToFrag : R.id.rb_home);
        // Reset so the forced tab applies once, for example rb_task on this start and home on the
        // next.
        forceToFrag = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchFrag(checkedId);
    }

    private void switchFrag(int checkedId) {
        // Repeated checks of the same id do nothing, such as HomeFragment jumping to the tab that
        // is already shown.
        if (checkedId == lastCheckId) {
            return;
        }
        // Updated before the null check, so an id with no fragment still counts as the last one
        // and re-checking a real tab afterwards still switches.
        lastCheckId = checkedId;
        BaseFragment frag = frags.get(checkedId);
        LogUtils.d(TAG, "onCheckedChanged:" + checkedId + ",frag:" + frag);
        if (frag == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides every shown fragment, not just the previous one, so only one stays shown. A restored
        // tab counts as shown before its view is attached, so isVisible is not enough.
        for (int i = 0; i < frags.size(); i++) {
            BaseFragment visibleFrag = frags.valueAt(i);
            if (visibleFrag != null && visibleFrag.isAdded() && !visibleFrag.isHidden()) {
                ft.hide(visibleFrag);
            }
        }

        LogUtils.d("onCheckedChanged:" + frag + "isAdded()-" + frag.isAdded());
        if (frag.isAdded()) {
            ft.show(frag);
        } else {
            // The tag is the id as a string, which is what restored() looks up after recreation.
            ft.add(R.id.fl, frag, String.valueOf(checkedId));
        }

        // commit() runs later, so isHidden and isAdded above reflect the state before this
        // transaction.
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: TaskFormActivity submitted a task from the task tab, so its lists load again.
        BaseFragment taskFrag = frags.get(R.id.rb_task);
        // taskFrag is never null once init3Data has run; the isAdded check skips the reload when
        // the task tab was never opened.
        if (requestCode == 101 && resultCode == RESULT_OK && taskFrag.isAdded()) {
            // Reloads every TaskListFragment among the task tab's child fragments, whichever inner
            // page is showing.
            for (Fragment list : taskFrag.getChildFragmentManager().getFragments()) {
                if (list instanceof TaskListFragment) ((TaskListFragment) list).reload();
            }
        }
    }
    
}
