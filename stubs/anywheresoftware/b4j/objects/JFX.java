// Stand-in for the B4J runtime (served by no registry): the jFX library object, of which src/ only makes one.
package anywheresoftware.b4j.objects;

public class JFX {
}
