// Stand-in for the OPPO push SDK (its PushAdapter, under the name the app uses), which no registry serves.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

/** A callback that ignores every result; the app overrides the ones it wants. */
public class b_2 implements c {
    @Override
    public void a(int code, String registerId) {
    }

    @Override
    public void a(int code) {
    }

    @Override
    public void a(int code, List<e> list) {
    }

    @Override
    public void b(int code, List<e> list) {
    }

    @Override
    public void c(int code, List<e> list) {
    }

    @Override
    public void g(int code, List<e> list) {
    }

    @Override
    public void h(int code, List<e> list) {
    }

    @Override
    public void i(int code, List<e> list) {
    }

    @Override
    public void a(int code, int status) {
    }

    @Override
    public void b(int code, int status) {
    }

    @Override
    public void b(int code, String result) {
    }
}
