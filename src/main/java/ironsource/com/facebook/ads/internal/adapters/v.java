package ironsource.com.facebook.ads.internal.adapters;

import java.util.List;

/**
 * A bundle of ads a toolbar container shows.
 */
public interface v {

    j h();

    j i();

    String b();

    String c();

    String g();

    String e();

    String a();

    List d();
}
