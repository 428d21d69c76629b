/*
 * Maps a list of entities to DTOs by reflection, calling a static toDTO method of the given
 * converter class whose overload is chosen by an interface the entity implements.
 */
package com.melnelor.bdf.util.convert;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.类名：DTOConverter 2.功能：通过反射对`List`中的数据进行转换成给定class类型；
 *
 */
public abstract class DTOConverter {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T, S> List<T> toDTO(List<S> entities, Class dtoConverterClass) {
        // A null list gives null, and an empty list gives an empty list.
        if (entities == null) {
            return null;
        }
        List<T> target = new ArrayList<T>();
        // Resolved while handling the first entity and reused for every later one, so all entities
        // should share the interface that selects the overload.
        Method method = null;
        for (S entity : entities) {
            // getInterfaces lists only interfaces the runtime class declares directly;
            // Serializable is skipped, and the first interface with a public toDTO taking exactly
            // that type wins, e.g. an entity implementing Serializable and IUser selects
            // toDTO(IUser).
            for (Class clazz : entity.getClass().getInterfaces()) {
                if (clazz.getName().equals(Serializable.class.getName())) {
                    continue;
                }
                try {
                    if (method == null) {
                        method = dtoConverterClass.getMethod("toDTO", clazz);
                        break;
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Invoked statically with a null target; an error in it is thrown as a RuntimeException.
                target.add((T) method.invoke(null, entity));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return target;
    }

}
