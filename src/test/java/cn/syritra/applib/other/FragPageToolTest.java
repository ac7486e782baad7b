/*
 * Robolectric tests for FragPageTool page switching, BaseFragment's visibility-driven loading,
 * DpUtils and JsonUtils. A is a minimal BaseFragment with no layout that counts its init3Data
 * calls in loads. B subclasses A unchanged, giving page 2 a distinct class with the same counter.
 */
package cn.syritra.applib.other;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.log.Level;

import com.brilevel.fumes.ui.PermActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Also BaseFragment, DpUtils, JsonUtils. */
@RunWith(RobolectricTestRunner.class)
public class FragPageToolTest {

    public static class A extends BaseFragment {
        int loads;
        @Override protected int init1LayoutId() { return 0; }
        @Override protected void init2View(View contentView) { }
        @Override protected void init3Data(Bundle savedInstanceState) { loads++; }
        @Override protected void init4Listener() { }
    }

    public static class B extends A { }

    @Test
    public void switchHidesOthersReusesByTagAndLoadsOnceWhenVisible() {
        PermActivity act = Robolectric.buildActivity(PermActivity.class).setup().get();
        FragPageTool tool = new FragPageTool(act.getSupportFragmentManager(), android.R.id.content)
                .put(1, A.class, null).put(2, B.class, null);
        // Switching to 1, then 2, then back to 1 must reuse the first A rather than add a third
        // fragment. Idling the main looper runs posted work before the next switch.
        for (int key : new int[]{1, 2, 1}) {
            tool.switchFrag(key);
            shadowOf(getMainLooper()).idle();
        }
        A a = tool.get(1);
        B b = tool.get(2);
        // Two fragments in the manager show that page 1 was reused, and each page loaded only once
        // across the three switches.
        assertEquals(2, act.getSupportFragmentManager().getFragments().size());
        assertTrue(!a.isHidden() && b.isHidden());
        assertTrue(a.loads == 1 && b.loads == 1);

        // A fragment added while its user-visible hint is false must not load. Turning the hint to
        // true then triggers init3Data exactly once.
        A lazy = new A();
        lazy.setUserVisibleHint(false);
        act.getSupportFragmentManager().beginTransaction().add(lazy, "lazy").commitNow();
        assertEquals(0, lazy.loads);
        lazy.setUserVisibleHint(true);
        assertEquals(1, lazy.loads);
    }

    @Test
    public void dpConversionsAndJsonWithParamType() {
        DpUtils dp = DpUtils.with(RuntimeEnvironment.getApplication());
        float d = dp.getDensity();
        // With density d, 10.6 dp must equal Math.round(10.6 * d). px2dip of 10 * d + 0.4 must
        // come back as 10, so the extra 0.4 px is dropped.
        assertEquals(Math.round(10.6f * d), dp.dip2px(10.6f));
        assertEquals(10, dp.px2dip(10 * d + 0.4f));
        // newParamType builds a List of Level type so the JSON strings map to Level constants. An
        // empty string yields null rather than an empty list.
        List<Level> levels = JsonUtils.toBean("[\"W\",\"E\"]", JsonUtils.newParamType(List.class, Level.class));
        assertEquals(Level.E, levels.get(1));
        assertNull(JsonUtils.toBean("", JsonUtils.newParamType(List.class, Level.class)));
    }
}
