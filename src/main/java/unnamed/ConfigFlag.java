/*
 * A small callback object whose behaviour is picked by an integer id. The 29 shared constants
 * cover ids 1 to 29, and one object serves several single-method interfaces. a() returns one
 * configuration value per id, read as a Long, int, Double, String or Boolean. b() builds a
 * component from a container, using the id to choose between Executor-backed wrappers and a
 * registrar callback. d() and o() ignore the id: d() unwraps an Intent from a task's Bundle, and
 * o() always returns wj1.b.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.util.List;
import java.util.concurrent.Executor;

public final class ConfigFlag implements rp, vl, yp0, ip, lz1 {
    public static final ConfigFlag valueOne = new ConfigFlag(1);
    public static final ConfigFlag valueTwo = new ConfigFlag(2);
    public static final ConfigFlag valueThree = new ConfigFlag(3);
    public static final ConfigFlag valueFour = new ConfigFlag(4);
    public static final ConfigFlag valueFive = new ConfigFlag(5);
    public static final ConfigFlag valueSix = new ConfigFlag(6);
    public static final ConfigFlag valueSeven = new ConfigFlag(7);
    public static final ConfigFlag valueEight = new ConfigFlag(8);
    public static final ConfigFlag valueNine = new ConfigFlag(9);
    public static final ConfigFlag valueTen = new ConfigFlag(10);
    public static final ConfigFlag valueEleven = new ConfigFlag(11);
    public static final ConfigFlag valueTwelve = new ConfigFlag(12);
    public static final ConfigFlag valueThirteen = new ConfigFlag(13);
    public static final ConfigFlag valueFourteen = new ConfigFlag(14);
    public static final ConfigFlag valueFifteen = new ConfigFlag(15);
    public static final ConfigFlag valueSixteen = new ConfigFlag(16);
    public static final ConfigFlag valueSeventeen = new ConfigFlag(17);
    public static final ConfigFlag valueEighteen = new ConfigFlag(18);
    public static final ConfigFlag valueNineteen = new ConfigFlag(19);
    public static final ConfigFlag valueTwenty = new ConfigFlag(20);
    public static final ConfigFlag valueTwentyOne = new ConfigFlag(21);
    public static final ConfigFlag valueTwentyTwo = new ConfigFlag(22);
    public static final ConfigFlag valueTwentyThree = new ConfigFlag(23);
    public static final ConfigFlag valueTwentyFour = new ConfigFlag(24);
    public static final ConfigFlag valueTwentyFive = new ConfigFlag(25);
    public static final ConfigFlag valueTwentySix = new ConfigFlag(26);
    public static final ConfigFlag valueTwentySeven = new ConfigFlag(27);
    public static final ConfigFlag valueTwentyEight = new ConfigFlag(28);
    public static final ConfigFlag valueTwentyNine = new ConfigFlag(29);

    /**
     * Chooses the branch in a() and b(). The constructor accepts any int, and ids without a case
     * of their own take the default branch.
     */
    public final int id;

    public ConfigFlag(int i) {
        this.id = i;
    }

    @Override
    public Object a() {
        // Each case touches a holder object and then reads one flag's value. Calling getClass() on
        // a value throws NullPointerException when it is null, so a missing value fails inside the
        // case instead of reaching the caller.
        switch (this.id) {
            // Ids 11 and 13 to 20 each return a Long from a different z82 field, while id 12 falls
            // to the default case.
            case 11: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.v.b();
                l.getClass();
                return l;
            }
            case 13: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.m.b();
                l.getClass();
                return l;
            }
            case 14: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.l.b();
                l.getClass();
                return l;
            }
            case 15: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.q.b();
                l.getClass();
                return l;
            }
            case 16: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.u.b();
                l.getClass();
                return l;
            }
            case 17: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.a.b();
                l.getClass();
                return l;
            }
            case 18: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.D.b();
                l.getClass();
                return l;
            }
            case 19: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.c.b();
                l.getClass();
                return l;
            }
            case 20: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                Long l = (Long) z82.p.b();
                l.getClass();
                return l;
            }
            // Ids 21 to 23 read n92 flags after touching the y0 holder, giving a String, a Long
            // narrowed to int, and a Double.
            case 21: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.y0.m.a().getClass();
                return (String) n92.e.b();
            }
            case 22: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.y0.m.a().getClass();
                // The cast to int keeps only the low 32 bits, so 4294967297 becomes 1.
                return (int) ((Long) n92.c.b()).longValue();
            }
            case 23: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.y0.m.a().getClass();
                Double d = (Double) n92.b.b();
                d.getClass();
                return d;
            }
            case 24: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                return (int) ((Long) z82.b.b()).longValue();
            }
            case 25: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                return (String) z82.e.b();
            }
            // Ids 26 and 27 cast their holder to o92 or h92, which throws ClassCastException for
            // any other type, then return that class's Boolean flag.
            case 26: {
                List list = uz1.a;
                ((o92) com.google.android.gms.internal.measurement.z0.m.c.a()).getClass();
                Boolean b = (Boolean) o92.a.b();
                b.getClass();
                return b;
            }
            case 27: {
                List list = uz1.a;
                ((h92) com.google.android.gms.internal.measurement.s0.m.c.a()).getClass();
                Boolean b = (Boolean) h92.a.b();
                b.getClass();
                return b;
            }
            case 28: {
                List list = uz1.a;
                com.google.android.gms.internal.measurement.o0.m.a().getClass();
                return (int) ((Long) z82.C.b()).longValue();
            }
            // Ids 1 to 10, 12 and 29, and any id without a case, read the l92 Boolean flag.
            default: {
                List list = uz1.a;
                ((l92) com.google.android.gms.internal.measurement.w0.m.c.a()).getClass();
                Boolean b = (Boolean) l92.a.b();
                b.getClass();
                return b;
            }
        }
    }

    @Override
    public Object b(v61 container) {
        // Ids 2 and 3 look up an Executor qualified by md.class or af.class in the container and
        // wrap it in w20. Every other id, including 1, delegates to the analytics connector
        // registrar.
        switch (this.id) {
            case 2: {
                Object executor = container.f(new hz0(md.class, Executor.class));
                executor.getClass();
                return new w20((Executor) executor);
            }
            case 3: {
                Object executor = container.f(new hz0(af.class, Executor.class));
                executor.getClass();
                return new w20((Executor) executor);
            }
            default:
                return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
        }
    }

    @Override
    public Object d(pa2 task) {
        // task.g() must be a Bundle, or the cast throws. The Intent stored under
        // "notification_data" is wrapped in zj, and null is returned when that Intent is absent.
        Intent parcelable = (Intent) ((Bundle) task.g()).getParcelable("notification_data");
        if (parcelable != null) {
            return new zj(parcelable);
        }
        return null;
    }

    @Override
    public xp0 o(rn0 source) {
        // Returns the same object for every source and every id.
        return wj1.b;
    }
}
