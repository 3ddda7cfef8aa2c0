/*
 * Represents a polynomial over the object in field as a coefficient array, highest power first,
 * and builds sums, products, monomial shifts and quotient-remainder pairs from it. Each newly
 * built result goes through the constructor, which trims leading zeros so index 0 is the leading
 * term. Element-level work is passed to the field object and to GenericGF.a, and the two-operand
 * methods throw IllegalArgumentException when the fields are not equal.
 */
package reedsolomon;

final class GenericGFPoly {

  private final GenericGF field;
  /**
   * After construction index 0 is non-zero unless the array is exactly {0}.
   */
  private final int[] coefficients;

  /**
   * @param field the {@link GenericGF} instance representing the field to use
   * to perform computations
   * @param coefficients coefficients as ints representing elements of GF(size), arranged
   * from most significant (highest-power term) coefficient to least significant
   * @throws IllegalArgumentException if argument is empty
   */
  GenericGFPoly(GenericGF field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int coefficientsLength = coefficients.length;
    // Example: {0, 0, 3, 5} gives firstNonZero 2 and keeps {3, 5}, degree 1; {0, 0} finds no
    // non-zero entry and becomes {0}.
    if (coefficientsLength > 1 && coefficients[0] == 0) {
      // Leading term must be non-zero for anything except the constant polynomial "0"
      int firstNonZero = 1;
      while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
        firstNonZero++;
      }
      if (firstNonZero == coefficientsLength) {
        this.coefficients = new int[]{0};
      } else {
        this.coefficients = new int[coefficientsLength - firstNonZero];
        System.arraycopy(coefficients,
                         firstNonZero,
                         this.coefficients,
                         0,
                         this.coefficients.length);
      }
    } else {
      // Keeps the caller's array itself, not a copy, so later writes to that array change this
      // polynomial.
      this.coefficients = coefficients;
    }
  }

  int[] getCoefficients() {
    // Returns the internal array, so callers must not write to it.
    return coefficients;
  }

  /**
   * @return degree of this polynomial
   */
  int getDegree() {
    return coefficients.length - 1;
  }

  /**
   * @return true iff this polynomial is the monomial "0"
   */
  boolean isZero() {
    // Checking index 0 alone works because the constructor leaves a zero leading entry only in the
    // constant {0}.
    return coefficients[0] == 0;
  }

  /**
   * @return coefficient of x^degree term in this polynomial
   */
  int getCoefficient(int degree) {
    // Counts from the end: for {3, 5}, degree 0 reads index 1 (5) and degree 1 reads index 0 (3);
    // a degree above getDegree gives a negative index and throws ArrayIndexOutOfBoundsException.
    return coefficients[coefficients.length - 1 - degree];
  }

  /**
   * @return {@link GenericGFPoly} representing this + other (addition and subtraction are the same in GF(2^n))
   */
  GenericGFPoly addOrSubtract(GenericGFPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (isZero()) {
      // Returns the other operand object itself rather than a new polynomial.
      return other;
    }
    if (other.isZero()) {
      return this;
    }

    int[] largerCoefficients = coefficients;
    int[] smallerCoefficients = other.coefficients;
    // Uses <= so equal lengths swap too; then lengthDiff is 0 and the loop below covers every
    // index.
    if (largerCoefficients.length <= smallerCoefficients.length) {
      int[] swap = largerCoefficients;
      largerCoefficients = smallerCoefficients;
      smallerCoefficients = swap;
    }
    int[] sumDiff = new int[largerCoefficients.length];
    int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
    // High-order terms that only the longer polynomial has are copied unchanged
    System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

    // Aligns the low-order ends: with lengths 4 and 2, indices 2 and 3 pair with smaller indices 0
    // and 1.
    for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      sumDiff[i] = GenericGF.a(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
    }

    // Rebuilding through the constructor trims leading entries that came out zero.
    return new GenericGFPoly(field, sumDiff);
  }

  /**
   * @return {@link GenericGFPoly} representing this * other
   */
  GenericGFPoly multiply(GenericGFPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (isZero() || other.isZero()) {
      return field.e();
    }
    int[] aCoefficients = coefficients;
    int aLength = aCoefficients.length;
    int[] bCoefficients = other.coefficients;
    int bLength = bCoefficients.length;
    // Degrees add: lengths 3 and 2 give 4 slots, degree 3; the slots start at 0 by Java array
    // initialization, which the accumulation below relies on.
    int[] product = new int[aLength + bLength - 1];
    for (int i = 0; i < aLength; i++) {
      int aCoeff = aCoefficients[i];
      for (int j = 0; j < bLength; j++) {
        // Every pair (i, j) is folded into slot i + j, so each slot gathers all pairs whose
        // indices sum to it.
        product[i + j] = GenericGF.a(product[i + j],
                                     field.h(aCoeff, bCoefficients[j]));
      }
    }
    return new GenericGFPoly(field, product);
  }

  GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return field.e();
    }
    int size = coefficients.length;
    // The extra degree slots at the end stay 0, moving every term up by degree powers: {3, 5} with
    // degree 2 gives four slots, the last two 0.
    int[] product = new int[size + degree];
    for (int i = 0; i < size; i++) {
      product[i] = field.h(coefficients[i], coefficient);
    }
    return new GenericGFPoly(field, product);
  }

  GenericGFPoly[] divide(GenericGFPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (other.isZero()) {
      throw new IllegalArgumentException("Divide by 0");
    }

    GenericGFPoly quotient = field.e();
    GenericGFPoly remainder = this;

    int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
    // Computed once, since the divisor's leading coefficient does not change inside the loop.
    int inverseDenominatorLeadingTerm = field.f(denominatorLeadingTerm);

    // Ends only when the remainder's degree falls below the divisor's or the remainder is zero, so
    // each pass must remove the remainder's leading term through the constructor's zero trimming.
    while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
      int degreeDifference = remainder.getDegree() - other.getDegree();
      int scale = field.h(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
      // term has the remainder's degree; subtracting it below is what lowers the remainder.
      GenericGFPoly term = other.multiplyByMonomial(degreeDifference, scale);
      GenericGFPoly iterationQuotient = field.b(degreeDifference, scale);
      quotient = quotient.addOrSubtract(iterationQuotient);
      remainder = remainder.addOrSubtract(term);
    }

    // Index 0 holds the quotient and index 1 the remainder.
    return new GenericGFPoly[] { quotient, remainder };
  }

  @Override
  public String toString() {
    // The capacity is only a sizing hint; for degree 0 it is 0 and the builder grows as needed.
    StringBuilder result = new StringBuilder(8 * getDegree());
    // Walks from the highest degree down; zero coefficients are skipped, so the zero polynomial
    // prints an empty string.
    for (int degree = getDegree(); degree >= 0; degree--) {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0) {
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else {
          // A plus sign goes only between terms, never before the first.
          if (result.length() > 0) {
            result.append(" + ");
          }
        }
        // Coefficient 1 is left out except on the constant term: {1, 0} prints x.
        if (degree == 0 || coefficient != 1) {
          // field.g results 0 and 1 print as 1 and a; any other result prints as its number.
          int alphaPower = field.g(coefficient);
          if (alphaPower == 0) {
            result.append('1');
          } else if (alphaPower == 1) {
            result.append('a');
          } else {
            result.append("");
            result.append(alphaPower);
          }
        }
        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }

}
