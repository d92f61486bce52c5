package com.sy.core.lib.ext;

import java.lang.reflect.Field;

/**
 * Reads a field of the target, looked up on the target's class and then its superclasses.
 */
public class Smith {

    private final Object mTarget;
    private final String mFieldName;

    public Smith(Object target, String fieldName) {
        mTarget = target;
        mFieldName = fieldName;
    }

    public Object get() throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> clazz = mTarget.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(mFieldName);
                field.setAccessible(true);
                return field.get(mTarget);
            } catch (NoSuchFieldException ignored) {
                // 继续查找父类
            }
        }
        throw new NoSuchFieldException(mFieldName);
    }
}
