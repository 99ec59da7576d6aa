/*
 * Supports a small script interpreter, a component registry and a constraint-layout grouping pass.
 * For scripts it caps the instruction count kept in runtime.counter, looks commands up by numeric
 * id, checks argument counts and compares values. It also converts script values into plain Java
 * nulls, strings, Doubles, lists and maps, recursing through nested arrays and objects.
 * resolveAnchorTarget puts a layout node into a group per orientation and calls addToGroup on the
 * node's anchors with the same group list, so nodes linked through anchors end up sharing one
 * group. The two plugin builders register LibraryVersion components.
 */
package unnamed.librarycases;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import androidx.constraintlayout.core.widgets.ConstraintWidget$DimensionBehaviour;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;
import com.google.android.gms.internal.measurement.zzbl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import kotlin.Result;
import okio.ByteString;

import unnamed.*;

// Library code that R8 merged into unnamed.AppUtils; kept here out of the build: no app job reaches it
final class AppUtilsCases {

    /**
     * Returns a PrettyValue's own toString; any other key gives its toString, then '@', then
     * identityHex(key). If building that string throws, the throwable is kept as a Result.Failure.
     * When Result.a gives non-null for it, the class name replaces the failed toString, e.g. Foo@
     * followed by the same hex.
     */
    public static final String toStringSafe(ResultSource key) {
        if (key instanceof PrettyValue) {
            return ((PrettyValue) key).toString();
        }
        Object result;
        try {
            result = new StringBuilder().append(key).append('@').append(identityHex(key)).toString();
        } catch (Throwable throwable) {
            result = new Result.Failure(throwable);
        }
        String result2 = (String) (Result.a((Object) result) != null ? new StringBuilder(key.getClass().getName()).append('@').append(identityHex(key)).toString() : result);
        return result2;
    }

    /**
     * Adds one to runtime.counter, passes it through doubleToUint32, and stores it back while it
     * is at most 1,000,000. From 999,999 the counter becomes 1,000,000 and is stored. From
     * 1,000,000 the next value, 1,000,001, goes to Checks.failState and nothing is stored.
     */
    public static void checkInstructionLimit(Analytics analytics_state) {
        double next_counter = analytics_state.lookup("runtime.counter").getNumber() + 1.0d;
        int i = doubleToUint32(next_counter);
        if (i <= 1000000) {
            NumberValue x = new NumberValue((double) i);
            analytics_state.assign("runtime.counter", x);
            return;
        }
        Checks.failState("Instructions allowed exceeded");
    }

    /**
     * The id is parsed as a decimal int and looked up in zzbl.v0. A null, empty or unknown id
     * reaches Checks.fail with the id in the message, while text that is not a number throws
     * NumberFormatException from parseInt first.
     */
    public static zzbl getCommandById(String str) {
        zzbl command;
        if (str != null && !str.isEmpty()) {
            int parseInt = Integer.parseInt(str);
            command = (zzbl) zzbl.v0.get(parseInt);
        } else {
            command = null;
        }
        if (command != null) {
            return command;
        }
        Checks.fail(ErrorLogger.concat("Unsupported commandId ", str));
        return null;
    }

    /**
     * NULL becomes null and UNDEFINED an empty string. Objects become HashMaps and arrays become
     * ArrayLists, converted element by element. Elements that convert to null are left out, so an
     * array of 1, NULL and 2 becomes a two-element list of Doubles.
     */
    public static Object toNativeValue(Value value_to_convert) {
        if (Value.NULL.equals(value_to_convert)) {
            return null;
        }
        if (Value.UNDEFINED.equals(value_to_convert)) {
            return "";
        }
        if (value_to_convert instanceof ObjectValue) {
            return toHashMap((ObjectValue) value_to_convert);
        }
        if (value_to_convert instanceof ArrayValue) {
            ArrayList list = new ArrayList();
            ArrayValue arrayValue = (ArrayValue) value_to_convert;
            for (int index = 0; index < arrayValue.size(); index++) {
                if (index < arrayValue.size()) {
                    Value rhs = arrayValue.get(index);
                    Object nativeValue = toNativeValue(rhs);
                    if (nativeValue != null) {
                        list.add(nativeValue);
                    }
                } else {
                    String message = ViewUtils2.appendInt("Out of bounds index: ", index);
                    throw new NoSuchElementException(message);
                }
            }
            return list;
        }
        // Any other value is returned as its Double when that is not NaN, otherwise as its string.
        if (!value_to_convert.getNumber().isNaN()) {
            return value_to_convert.getNumber();
        }
        return value_to_convert.getString();
    }

    /**
     * Keys are copied from properties before the loop. Properties whose value converts to null are
     * omitted, so a key set to NULL is absent from the map rather than mapped to null.
     */
    public static HashMap toHashMap(ObjectValue object_value) {
        HashMap map = new HashMap();
        ArrayList arrayList = new ArrayList(object_value.properties.keySet());
        for (Object key : arrayList) {
            Value value = object_value.getProperty((String) key);
            Object nativeValue = toNativeValue(value);
            if (nativeValue != null) {
                map.put(key, nativeValue);
            }
        }
        return map;
    }

    /**
     * Throws when the count differs in either direction; e.g. expected 2 with 3 params gives "op
     * operation requires 2 parameters found 3".
     */
    public static void checkExactParamCount(int expected, String operationName, List params) {
        if (params.size() != expected) {
            throw new IllegalArgumentException(operationName + " operation requires " + expected + " parameters found " + params.size());
        }
    }

    /**
     * Registers a LibraryVersion component with lifetime 1 whose factory, a ConstantSupplier, is
     * built over the single LibraryVersion made from the name and version.
     */
    public static Component createUcPlugin(String library_name, String library_version) {
        LibraryVersion libraryVersion = new LibraryVersion(library_name, library_version);
        ComponentBuilder canDepend = Component.builder(LibraryVersion.class);
        canDepend.lifetime = 1;
        canDepend.factory = new ConstantSupplier(0, libraryVersion);
        return canDepend.build();
    }

    /**
     * Any count of at least expected passes; fewer throws IllegalArgumentException naming both
     * numbers.
     */
    public static void checkMinParamCount(int expected, String operationName, List params) {
        if (params.size() < expected) {
            int size = params.size();
            String message = new StringBuilder(operationName).append(" operation requires at least ").append(expected).append(" parameters found ").append(size).toString();
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The counterpart of the minimum check: more than expected throws.
     */
    public static void checkMaxParamCount(int expected, String operationName, ArrayList params) {
        if (params.size() > expected) {
            int size = params.size();
            String message = new StringBuilder(operationName).append(" operation requires at most ").append(expected).append(" parameters found ").append(size).toString();
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * True for a non-NaN number of at least 0 with no fractional part. 3.0 passes and 2.5 and -1
     * do not; 0.0 and -0.0 both pass, and positive infinity passes because floor returns it
     * unchanged.
     */
    public static boolean isNonNegativeInteger(Value my_value) {
        if (my_value == null) {
            return false;
        }
        Double number = my_value.getNumber();
        return !number.isNaN() && number >= 0.0 && number.equals(Math.floor(number));
    }

    /**
     * Values of different classes are never the same, and undefined or null values match any value
     * of their own class. Numbers match by Double.equals, so 0.0 and -0.0 differ, and NaN never
     * matches, not even itself. Identifiers compare by string, booleans by value, and any other
     * class only by reference.
     */
    public static boolean isSameValue(Value my_value, Value otherValue) {
        if (!my_value.getClass().equals(otherValue.getClass())) {
            return false;
        }
        if (!(my_value instanceof UndefinedValue) && !(my_value instanceof NullValue)) {
            if (my_value instanceof NumberValue) {
                if (Double.isNaN(my_value.getNumber().doubleValue())) {
                    return false;
                }
                if (Double.isNaN(otherValue.getNumber().doubleValue())) {
                    return false;
                }
                return my_value.getNumber().equals(otherValue.getNumber());
            }
            if (my_value instanceof JsIdentifier) {
                return my_value.getString().equals(otherValue.getString());
            }
            if (my_value instanceof BooleanValue) {
                return my_value.getBoolean().equals(otherValue.getBoolean());
            }
            return my_value == otherValue;
        }
        return true;
    }

    /**
     * Encodes the string as UTF-8 and also stores the original string in the new ByteString's
     * field m.
     */
    public static ByteString toByteString(String str) {
        ByteString byteString = new ByteString(Objects.requireNonNull(str.getBytes(TextCharsets.UTF_8)));
        byteString.m = str;
        return byteString;
    }

    /**
     * Places layout_node in its horizontal group for orientation 0, or its vertical group for any
     * other value, and returns the group it ends in. A current group id that is set and differs
     * from target_group wins: the matching group in existing_groups becomes the target. A given
     * target_group is first moved into it and removed from the list. Without any group, a
     * composite node takes its first grouped child's group; otherwise a new group is made and
     * added. A node not yet in the group is added, and its anchors are visited with the same
     * group.
     */
    public static LayoutGroup resolveAnchorTarget(LayoutNode layout_node, int orientation, ArrayList existing_groups, LayoutGroup target_group) {
        int groupId;
        if (orientation == 0) {
            groupId = layout_node.horizontalGroupId;
        } else {
            groupId = layout_node.verticalGroupId;
        }
        if (groupId != -1 && (target_group == null || groupId != target_group.id)) {
            for (int layout_group_i = 0; layout_group_i < existing_groups.size(); layout_group_i++) {
                LayoutGroup obj = (LayoutGroup) existing_groups.get(layout_group_i);
                if (obj.id == groupId) {
                    if (target_group != null) {
                        target_group.moveTo(orientation, obj);
                        existing_groups.remove(target_group);
                    }
                    target_group = obj;
                    break;
                }
            }
        } else if (groupId != -1) {
            // The node already belongs to target_group, so it returns at once; this ends the
            // recursion when anchors lead back to a visited node.
            return target_group;
        }
        if (target_group == null) {
            // A composite node joins the group of its first child that already has one
            if (layout_node instanceof CompositeNode) {
                CompositeNode compositeNode = (CompositeNode) layout_node;
                int childIndex = 0;
                while (true) {
                    // No child is grouped in this orientation, so the search ends with -1.
                    if (childIndex >= compositeNode.childCount) {
                        groupId = -1;
                        break;
                    }
                    LayoutNode childWidgetState = compositeNode.children[childIndex];
                    if (orientation == 0 && childWidgetState.horizontalGroupId != -1) {
                        groupId = childWidgetState.horizontalGroupId;
                        break;
                    }
                    if (orientation == 1 && childWidgetState.verticalGroupId != -1) {
                        groupId = childWidgetState.verticalGroupId;
                        break;
                    }
                    childIndex++;
                }
                if (groupId != -1) {
                    for (int groupIndex = 0; groupIndex < existing_groups.size(); groupIndex++) {
                        LayoutGroup layoutGroup = (LayoutGroup) existing_groups.get(groupIndex);
                        if (layoutGroup.id == groupId) {
                            target_group = layoutGroup;
                            break;
                        }
                    }
                }
            }
            if (target_group == null) {
                LayoutGroup layoutGroup = new LayoutGroup();
                layoutGroup.widgets = new ArrayList();
                layoutGroup.results = null;
                layoutGroup.moveToId = -1;
                // Ids come from the static counter LayoutGroup.nextId, so each new group gets a
                // fresh id.
                int newId = LayoutGroup.nextId++;
                layoutGroup.id = newId;
                layoutGroup.orientation = orientation;
                target_group = layoutGroup;
            }
            existing_groups.add(target_group);
        }
        // The membership check keeps the anchor recursion from adding a node twice.
        if (!target_group.widgets.contains(layout_node)) {
            target_group.widgets.add(layout_node);
            if (layout_node instanceof BarrierNode) {
                BarrierNode barrierNode = (BarrierNode) layout_node;
                // A barrier's anchor joins in the orientation set by its type: type 0 gives
                // orientation 1, and any other type gives orientation 0.
                int barrierOrientation = barrierNode.barrierType == 0 ? 1 : 0;
                barrierNode.barrierAnchor.addToGroup(barrierOrientation, target_group, existing_groups);
            }
            int group_id = target_group.id;
            // Horizontal groups follow the left and right anchors, vertical ones the top, bottom
            // and baseline anchors; the center anchor follows in both.
            if (orientation == 0) {
                layout_node.horizontalGroupId = group_id;
                layout_node.leftAnchor.addToGroup(orientation, target_group, existing_groups);
                layout_node.rightAnchor.addToGroup(orientation, target_group, existing_groups);
            } else {
                layout_node.verticalGroupId = group_id;
                layout_node.topAnchor.addToGroup(orientation, target_group, existing_groups);
                layout_node.bottomAnchor.addToGroup(orientation, target_group, existing_groups);
                layout_node.baselineAnchor.addToGroup(orientation, target_group, existing_groups);
            }
            layout_node.centerAnchor.addToGroup(orientation, target_group, existing_groups);
        }
        return target_group;
    }

    /**
     * Registers a LibraryVersion component with lifetime 1 that depends on Context and is built by
     * a PluginFactory over the library name, the number 3 and checks.
     */
    public static Component createWlPlugin(String library_name, Checks checks) {
        ComponentBuilder canDepend = Component.builder(LibraryVersion.class);
        canDepend.lifetime = 1;
        canDepend.addDependency(ComponentDependency.of(Context.class));
        canDepend.factory = new PluginFactory(library_name, 3, checks);
        return canDepend.build();
    }

    public SlotResult resolveSlot(SubscribeCallback callback) {
        return null;
    }
}
