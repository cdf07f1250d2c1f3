// Stand-in for RongCloud IM (io.rong.*), which no registry serves: names a message content class;
// value is the object name Message.getObjectName() reports, flag is kept but not acted on.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag();
}
