// Stand-in for the LeanCloud SDK's AVIMMessageType annotation, which no registry serves: the type
// number of a typed message class, written into its content as "_lctype".
package com.avos.avoscloud.im.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVIMMessageType {
    int type();
}
