/*
 * Declares an abstract subclass of AbstractExpression that adds no members.
 */
package util.core;

public abstract class ExpressionBase extends AbstractExpression {
}
