/*
 * Binds layout views to fields by reflection, matching each field name to an id resource name, and
 * can set those fields back to null. viewFields collects the non-static, non-final View fields of
 * the target's own class chain and stops at framework classes; set writes them. getAct walks a
 * view's context wrappers up to its BaseActivity.
 */
package cn.syritra.applib.other;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import cn.syritra.applib.app.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * View字段绑定：字段名即布局中的id名
 */
public class ViewUtils {

    /**
     * 把root下id名与字段名相同的View赋给target的View类型字段。root为null或找不到时字段不变
     */
    public static void findViewIdToViews(Object target, View root) {
        if (root == null) {
            return;
        }
        String pkg = root.getContext().getPackageName();
        for (Field field : viewFields(target)) {
            // getIdentifier returns 0 when no id has this name; a field tvTitle binds to the id
            // tvTitle in the root context's package.
            int id = root.getResources().getIdentifier(field.getName(), "id", pkg);
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                set(field, target, view);
            }
        }
    }

    /**
     * 把target的View类型字段置为null
     */
    public static void destroyAllViews(Object target) {
        for (Field field : viewFields(target)) {
            set(field, target, null);
        }
    }

    /**
     * view所在的BaseActivity，无则为null
     */
    public static BaseActivity getAct(View view) {
        Context ctx = view.getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof BaseActivity) {
                return (BaseActivity) ctx;
            }
            // This unwraps wrappers such as ContextThemeWrapper, and the loop ends with null once
            // the context is not a wrapper.
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * 本类及其非系统父类中可赋值的View字段
     */
    private static List<Field> viewFields(Object target) {
        List<Field> list = new ArrayList<>();
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            // The walk stops at the first android. or java. class, so fields of framework
            // superclasses are never touched.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static void set(Field field, Object target, View view) {
        try {
            // setAccessible lets private fields be written.
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
