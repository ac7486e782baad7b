/*
 * Shows one fragment at a time in a container view, chosen by an integer key. put() registers a
 * fragment class and an optional init listener per key. switchFrag() hides every fragment tagged
 * with this container's prefix, then shows or creates the fragment for the key and marks only that
 * one visible to the user. Created fragments are also kept in a soft-reference cache by class,
 * which get() uses when the tag lookup finds nothing.
 */
package cn.syritra.applib.other;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.log.LogUtils;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragPageTool {
    private static final String TAG = "FragPageTool";
    private final FragmentManager fm;
    private final int contentId;
    private final Map<Class<? extends BaseFragment>, SoftReference<BaseFragment>> fragMap;
    private final SparseArray<Class<? extends BaseFragment>> clsMap;
    private final SparseArray<FragInitListener<? extends BaseFragment>> lisMap;
    private int lastKey = -1;

    public FragPageTool(@NonNull FragmentManager fm, int contentId) {
        this.fm = fm;
        this.contentId = contentId;
        clsMap = new SparseArray<>();
        lisMap = new SparseArray<>();
        fragMap = new HashMap<>();
    }

    /**
     * Putting an existing key replaces both its class and its listener; a null listener is stored
     * as is.
     */
    public <F extends BaseFragment> FragPageTool put(int key, @NonNull Class<F> cls, @Nullable FragInitListener<F> lis) {
        clsMap.put(key, cls);
        lisMap.put(key, lis);
        return this;
    }

    public int getCurrKey() {
        return lastKey;
    }

    public void switchFrag(int key) {
        // lastKey is updated before the class lookup, so an unregistered key still becomes the
        // current key while nothing on screen changes.
        if (key == lastKey) {
            return;
        } else {
            lastKey = key;
        }
        Class<? extends BaseFragment> fragType = clsMap.get(key);
        if (fragType == null) {
            return;
        }
        FragInitListener lis = lisMap.get(key);
        final String tagFragStart = getTagStart();
        final String tagFrag = getTagFrag(key, fragType);
        final FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment tmpFrag : fragments) {
            // Fragments without this container's tag prefix are left alone.
            if (tmpFrag.getTag() != null && tmpFrag.getTag().startsWith(tagFragStart)) {
                transaction.hide(tmpFrag);
            }
        }
        final Fragment hasFrag = fm.findFragmentByTag(tagFrag);
        BaseFragment currFrag;
        // isInstance is false for null, so a missing fragment takes the create branch; a fragment
        // of another type under this tag is removed first.
        if (fragType.isInstance(hasFrag)) {
            currFrag = (BaseFragment) hasFrag;
            LogUtils.d(TAG, "hasFrag:" + currFrag + ", tagFrag:" + tagFrag);
            transaction.show(currFrag);
        } else {
            if (hasFrag != null) {
                transaction.remove(hasFrag);
            }
            try {
                // Needs an accessible no-argument constructor; failures become
                // IllegalStateException naming the class.
                currFrag = fragType.newInstance();
                LogUtils.d(TAG, "newFrag:" + currFrag + ", tagFrag:" + tagFrag);
                if (lis != null) {
                    //noinspection unchecked
                    lis.onInit(key, currFrag);
                }
                fragMap.put(fragType, new SoftReference<BaseFragment>(currFrag));
                transaction.add(contentId, currFrag, tagFrag);
            } catch (InstantiationException e) {
                throw new IllegalStateException("该类型无法实例化：" + fragType.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("无参构造函数无法访问-" + fragType.getName());
            }
        }
        // The commit is asynchronous, so a new fragment may not be findable by tag straight after
        // this call; get() covers that case through the soft cache.
        transaction.commitAllowingStateLoss();
        Collection<SoftReference<BaseFragment>> refs = fragMap.values();
        for (SoftReference<BaseFragment> ref : refs) {
            BaseFragment frag = ref.get();
            if (frag == null) {
                continue;
            }
            // Entries whose soft reference was cleared are skipped.
            frag.setUserVisibleHint(frag == currFrag);
        }
    }

    private String getTagFrag(int key, Class<? extends BaseFragment> fc) {
        // With contentId 7 and key 2 this gives "7#2#" plus the class name; getTagStart gives
        // "7#", the prefix switchFrag hides by.
        return contentId + "#" + key + "#" + fc.getName();
    }

    private String getTagStart() {
        return contentId + "#";
    }

    @Nullable
    public <F extends BaseFragment> F get(int key) {
        F frag = null;
        Class<? extends BaseFragment> fc = clsMap.get(key);
        if (fc != null) {
            //noinspection unchecked
            frag = (F) get(fc);
        }
        return frag;
    }

    @Nullable
    public <F extends BaseFragment> F get(@NonNull Class<F> cls) {
        F frag = null;
        // SparseArray keeps keys sorted, so a class registered under several keys is looked up
        // under the lowest of them.
        int index = clsMap.indexOfValue(cls);
        if (index >= 0 && index < clsMap.size()) {
            final String tagFrag = getTagFrag(clsMap.keyAt(index), cls);
            //noinspection unchecked
            frag = (F) fm.findFragmentByTag(tagFrag);
            if (frag == null) {
                SoftReference<BaseFragment> ref = fragMap.get(cls);
                frag = ref != null ? (F) ref.get() : null;
            }
        }
        return frag;
    }

    public interface FragInitListener<F extends BaseFragment> {
        void onInit(int key, @NonNull F frag);
    }

}
