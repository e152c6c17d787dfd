package util.compare;

/**
 * Base of {@link Comparisons}; holds no members of its own.
 */
abstract class AbstractComparisons {
}
