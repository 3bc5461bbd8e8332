/*
 * Checks by reflection that the seven R classes agree with each other and are consistent inside.
 * read turns one R class into sorted maps of type name to field name to value, and each test walks
 * the packages through it. One compares every package against android.support.v4, one checks that
 * styleable indexes point into their arrays at the right attribute ids, and one checks how the
 * other ids are packed.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class ResourceIdsTest
{
  static final String[] PACKAGES = {
    "android.support.graphics.drawable",
    "android.support.graphics.drawable.animated",
    "android.support.v4",
    "android.support.v7.recyclerview",
    "com.google.android.gms",
    "com.google.android.gms.base",
    "com.google.android.gms.maps"
  };

  /** The nested types of pkg.R by simple name, each with its fields' values by name. */
  static Map<String, Map<String, Object>> read(String pkg) throws Exception
  {
    // TreeMaps keep types and fields sorted, so iteration and failure messages follow name order.
    Map<String, Map<String, Object>> types = new TreeMap<>();
    for (Class<?> type : Class.forName(pkg + ".R").getDeclaredClasses())
    {
      Map<String, Object> fields = new TreeMap<>();
      for (Field field : type.getDeclaredFields())
        fields.put(field.getName(), field.get(null));
      types.put(type.getSimpleName(), fields);
    }
    return types;
  }

  @Test
  public void allSevenClassesHoldTheSameNamesAndValues() throws Exception
  {
    Map<String, Map<String, Object>> expected = read("android.support.v4");
    for (String pkg : PACKAGES)
    {
      Map<String, Map<String, Object>> actual = read(pkg);
      assertEquals(pkg, expected.keySet(), actual.keySet());
      for (String type : expected.keySet())
      {
        Map<String, Object> want = expected.get(type), got = actual.get(type);
        assertEquals(pkg + ".R." + type, want.keySet(), got.keySet());
        for (String name : want.keySet())
        {
          String where = pkg + ".R." + type + "." + name;
          // Arrays are compared by content, since equals on int[] compares only identity.
          if (want.get(name) instanceof int[])
            assertArrayEquals(where, (int[]) want.get(name), (int[]) got.get(name));
          else
            assertEquals(where, want.get(name), got.get(name));
        }
      }
    }
  }

  @Test
  public void styleableIndexesPointAtTheirAttributes() throws Exception
  {
    for (String pkg : PACKAGES)
    {
      Map<String, Map<String, Object>> r = read(pkg);
      Map<String, Object> styleable = r.get("styleable"), attr = r.get("attr");
      // One flag per slot of each int[] styleable array, set as an index entry claims that slot.
      Map<String, boolean[]> covered = new HashMap<>();
      for (Map.Entry<String, Object> e : styleable.entrySet())
        if (e.getValue() instanceof int[])
          covered.put(e.getKey(), new boolean[((int[]) e.getValue()).length]);
      for (Map.Entry<String, Object> e : styleable.entrySet())
      {
        if (e.getValue() instanceof int[])
          continue;
        String name = e.getKey(), where = pkg + ".R.styleable." + name, array = null;
        // An index entry is named ARRAY_ATTR; the longest array name followed by an underscore
        // wins, so with arrays A and A_B the entry A_B_c goes to A_B with attribute c.
        for (String x : covered.keySet())
          if (name.startsWith(x + "_") && (array == null || x.length() > array.length()))
            array = x;
        assertNotNull(where + " belongs to no array", array);
        int index = (Integer) e.getValue();
        int[] values = (int[]) styleable.get(array);
        assertTrue(where + " out of range", 0 <= index && index < values.length);
        assertTrue(where + " repeats an index", !covered.get(array)[index]);
        covered.get(array)[index] = true;
        String y = name.substring(array.length() + 1);
        // Framework attributes carry 0x0101 in their high 16 bits; other attributes must equal
        // this package's R.attr id.
        if (y.startsWith("android_"))
          assertEquals(where + " is no framework attribute", 0x0101, values[index] >>> 16);
        else
          assertEquals(where, attr.get(y), values[index]);
      }
      // Every slot must have been claimed, so each array entry has an index field.
      for (Map.Entry<String, boolean[]> e : covered.entrySet())
        for (int i = 0; i < e.getValue().length; i++)
          assertTrue(pkg + ".R.styleable." + e.getKey() + " has no index " + i, e.getValue()[i]);
    }
  }

  @Test
  public void idsOfOneTypeAreDistinctAndShareOneTypeByte() throws Exception
  {
    for (String pkg : PACKAGES)
    {
      Map<Integer, String> typeOfByte = new HashMap<>();
      for (Map.Entry<String, Map<String, Object>> type : read(pkg).entrySet())
      {
        if (type.getKey().equals("styleable"))
          continue;
        String where = pkg + ".R." + type.getKey();
        Map<Integer, String> nameOfId = new HashMap<>();
        Integer typeByte = null;
        for (Map.Entry<String, Object> e : type.getValue().entrySet())
        {
          int id = (Integer) e.getValue();
          // An id such as 0x7f030001 has package byte 0x7f and type byte 0x03; every field of one
          // type must share that type byte and have distinct ids.
          assertEquals(where + "." + e.getKey() + " is no app id", 0x7f, id >>> 24);
          if (typeByte == null)
            typeByte = (id >>> 16) & 0xff;
          assertEquals(where + "." + e.getKey() + " has another type byte", (int) typeByte, (id >>> 16) & 0xff);
          assertNull(where + "." + e.getKey() + " repeats an id", nameOfId.put(id, e.getKey()));
        }
        // Two types with the same type byte fail here.
        assertNull(where + " shares its type byte", typeOfByte.put(typeByte, type.getKey()));
      }
    }
  }
}
