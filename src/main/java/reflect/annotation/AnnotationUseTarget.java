/*
 * Enumerates sixteen targets, from fields and variables through bounds to OTHERWISE and ALL, with
 * no other members.
 */
package reflect.annotation;

public enum AnnotationUseTarget {
   FIELD,
   LOCAL_VARIABLE,
   RESOURCE_VARIABLE,
   EXCEPTION_PARAMETER,
   RECEIVER,
   PARAMETER,
   RETURN,
   CONSTRUCTOR_RESULT,
   LOWER_BOUND,
   EXPLICIT_LOWER_BOUND,
   IMPLICIT_LOWER_BOUND,
   UPPER_BOUND,
   EXPLICIT_UPPER_BOUND,
   IMPLICIT_UPPER_BOUND,
   OTHERWISE,
   ALL;
}
