/*
 * Prints, for each TYPE/NAME argument, the value of that static field in each listed package's R
 * class, found by reflection on the nested class; int arrays print as braced, comma-separated
 * lists.
 */
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Reads resource ids from the seven R classes as the app's library code reads them.
 * Usage: java -cp target/classes example/ResourceIds.java TYPE/NAME...
 */
public class ResourceIds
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

  public static void main(String[] args) throws Exception
  {
    next:
    for (String arg : args)
    {
      String[] typeAndName = arg.split("/", 2);
      for (String pkg : PACKAGES)
      {
        Object value;
        try
        {
          // The field is static, so get takes null; an argument without a slash leaves typeAndName
          // one element long and fails here.
          value = Class.forName(pkg + ".R$" + typeAndName[0]).getField(typeAndName[1]).get(null);
        }
        catch (ClassNotFoundException | NoSuchFieldException | ArrayIndexOutOfBoundsException e)
        {
          System.out.println(arg + ": no such type or name in " + pkg + ".R");
          // Jumps to the next argument, so a miss in one package skips the packages after it.
          continue next;
        }
        if (value instanceof int[])
          value = Arrays.stream((int[]) value).mapToObj(String::valueOf).collect(Collectors.joining(", ", "{", "}"));
        System.out.println(arg + " in " + pkg + ".R: " + value);
      }
    }
  }
}
