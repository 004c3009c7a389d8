package cn.thinkingdata.analytics.f;

import android.content.Context;

/**
 * Subclass that builds four stores in a() and hands one back from b() for each supported key type.
 */
public class f extends a {

    private r g_3;
    private n f_2;
    private o d;
    private s e;

    public f(Context context) {
        // The fixed name passed here is fixed for every instance.
        super(context, "com.thinkingdata.analyse");
    }

    @Override
    protected void a() {
        this.e = new s(this.b);
        this.d = new o(this.b);
        this.f_2 = new n(this.c_3, this.b);
        this.g_3 = new r(this.b);
    }

    @Override
    protected <T> i<T> b(g type) {
        switch (type) {
            case LAST_INSTALL:
                return (i<T>) this.f_2;
            case RANDOM_ID:
                return (i<T>) this.e;
            case LOGIN_ID:
                return (i<T>) this.d;
            case DEVICE_ID:
                return (i<T>) this.g_3;
            default:
                return null;
        }
    }
}
