/*
 * Inflater factory that creates every view of a layout and attaches a shared accessibility
 * delegate to each one it creates. An AppCompatActivity's delegate gets the first try. Bare tag
 * names then go through LayoutInflater's own prefixing onCreateView by reflection. Dotted names go
 * through createView.
 */
package com.valsaro.minebex.automation;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.valsaro.minebex.analyse.AutoDataLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * View的解析工程
 */
public class ValsaroApplictionInflaterFactory implements LayoutInflater.Factory2 {
    private LayoutInflater mInflater;

    public ValsaroApplictionInflaterFactory(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public View onCreateView(final View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // The activity's AppCompat delegate creates the view first (AppCompat widgets, tints,
        // app:srcCompat), as AppCompat's own factory would; what it leaves goes on below.
        if (mInflater.getContext() instanceof AppCompatActivity) {
            view = ((AppCompatActivity) mInflater.getContext()).getDelegate().createView(parent, name, context, attrs);
        }
        // A name without a dot, such as "TextView", is a framework widget that still needs its
        // package prefix.
        if (view == null && -1 == name.indexOf('.')) {
            try {
                // 利用反射调用 LayoutInflater 的 onCreateView 函数（必要时取父类的父类）
                Class superClass = mInflater.getClass().getSuperclass();
                // Climbs at most one extra level, for inflaters whose direct parent is not
                // LayoutInflater.
                if (!superClass.getName().equals("android.view.LayoutInflater")) {
                    superClass = superClass.getSuperclass();
                }
                Method mInflaterMethod = superClass.getDeclaredMethod("onCreateView", new Class[]{
                        View.class, String.class, AttributeSet.class});
                if (mInflaterMethod != null) {
                    mInflaterMethod.setAccessible(true);
                    // invoke dispatches on mInflater, so its own overrides of the prefixing step
                    // still apply.
                    view = (View) mInflaterMethod.invoke(mInflater, parent, name, attrs);
                }
            } catch (NoSuchMethodException e) {
                AutoDataLogger.getInstance().log("autodata_tag", "onCreateView method ; e:" + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e1) {
                AutoDataLogger.getInstance().log("autodata_tag", "onCreateView method ; e1:" + e1.toString());
                e1.printStackTrace();
            } catch (InvocationTargetException e2) {
                AutoDataLogger.getInstance().log("autodata_tag", "onCreateView method ; e2:" + e2.toString());
                e2.printStackTrace();
            }
        } else if (view == null) {
            try {
                // A dotted name is a full class name, so no prefix is passed.
                view = mInflater.createView(name, null, attrs);
            } catch (ClassNotFoundException e) {
                AutoDataLogger.getInstance().log("autodata_tag", "onCreateView method ; e:" + e.toString());
                e.printStackTrace();
            } catch (InflateException e1) {
                AutoDataLogger.getInstance().log("autodata_tag", "onCreateView method ; e1:" + e1.toString());
                e1.printStackTrace();
            }

        }

        if (view != null) {
            view.setAccessibilityDelegate(AccessibilityDelegateManager.getAccessibilityDelegate());
        }
        return view;

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // The parentless Factory variant forwards with a null parent.
        return onCreateView(null, name, context, attrs);
    }
}
