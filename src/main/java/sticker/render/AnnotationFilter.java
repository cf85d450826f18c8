package sticker.render;

/**
 * Returns true only when FieldOnly is present on the given field; no class is ever matched.
 */
public class AnnotationFilter implements g.d.c.a {

    @Override
    public boolean b(g.d.c.b field) {
        return field.a.getAnnotation(FieldOnly.class) != null;
    }

    @Override
    public boolean a(Class<?> aClass) {
        return false;
    }
}
