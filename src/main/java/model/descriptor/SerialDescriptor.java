/*
 * Describes a serializable type: its name and kind, and for each numbered element its name,
 * descriptor, annotations and whether it is optional. The nested SerialDescriptorDefaultsKt holds
 * static defaults that implementers can delegate to: no annotations, not nullable, not inline. Its
 * empty $annotations methods exist only to carry the ExperimentalSerializationApi marker for the
 * matching properties.
 */
package model.descriptor;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.ExperimentalSerializationApi;

public interface SerialDescriptor {

    public abstract class SerialDescriptorDefaultsKt {
        public static List getAnnotations(SerialDescriptor $super) {
            return CollectionsKt.emptyList();
        }

        public static boolean isNullable(SerialDescriptor $super) {
            return false;
        }

        public static boolean isInline(SerialDescriptor $super) {
            return false;
        }

        @ExperimentalSerializationApi
        public static void getAnnotations$annotations() {
        }

        @ExperimentalSerializationApi
        public static void getElementsCount$annotations() {
        }

        @ExperimentalSerializationApi
        public static void getKind$annotations() {
        }

        @ExperimentalSerializationApi
        public static void getSerialName$annotations() {
        }

        @ExperimentalSerializationApi
        public static void isNullable$annotations() {
        }
    }

    List getAnnotations();

    List getElementAnnotations(int i);

    SerialDescriptor getElementDescriptor(int i);

    int getElementsCount();

    /**
     * Maps an element name to its index; the result for an unknown name is up to each implementer.
     */
    int getElementIndex(String str);

    String getElementName(int i);

    boolean isInline();

    boolean isNullable();

    boolean isElementOptional(int i);

    String getSerialName();

    ValueKind getKind();
}
