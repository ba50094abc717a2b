package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import android.annotation.SuppressLint;

import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * PrimesHelper precalculates primes and can factorize integers using
 * packages of primes.
 */
public class PrimesHelper {
    /**
     * PRECALCULATED_PRIMES is the count of prime numbers that get pre-calculated. Found primes
     * get stored in an array.
     */
    public static final int PRECALCULATED_PRIMES = 100000;

    /**
     * primes is the array of ALL calculated prime numbers. So the prime with the id primeId is
     * accessible via primes[primeId]
     */
    private static int[] primes;

    /**
     * SIEVE_SIZE is the size of the sieve used for finding primes. The sieve only holds odd values.
     */
    private static final int SIEVE_SIZE = PRECALCULATED_PRIMES;

    /**
     * MAXIMAL_BITLENGTH_OF_PRIMEPACKAGES is the maximum bit-length of a prime package X. With X = multiply(primes[i], ... primes[l])
     */
    private static final int MAXIMAL_BITLENGTH_OF_PRIMEPACKAGES = 10000;

    /**
     * primePackages are products of consecutive primes. They allow to find the prime factors of
     * XIntegers with a few greatest common divisor calculations.
     */
    private static XInteger[] primePackages;

    /**
     * primePackagesStartingPrimeId has the same length as the primePackages array. Every entry corresponds (same array index)
     * to the id of the first prime packaged in the prime package of primePackages.
     */
    private static int[] primePackagesStartingPrimeId;

    /**
     * Calculates Prime Numbers and fills the prime packages
     */
    static {
        /**
         * A prime sieve, that only holds odd values, as 2 is the only even prime.
         *
         * The sieve takes a fixed amount of storage, defined by SIEVE_SIZE, and is reused for
         * consecutive ranges of numbers.
         */
        final boolean[] isPrime = new boolean[SIEVE_SIZE];
        // Index 0 already holds 2, so the sieve only needs to track odd numbers starting at 3.
        int calculatedPrimes = 1;
        PrimesHelper.primes = new int[PRECALCULATED_PRIMES];
        PrimesHelper.primes[0] = 2;
        int start = 3;
        while (calculatedPrimes < PRECALCULATED_PRIMES) {
            /**
             * The sieve is filled with true again.
             */
            for (int i = 0; i < SIEVE_SIZE; ++i) {
                isPrime[i] = true;
            }

            /**
             * Cross off the multiples of the primes found in previous parts of the sieve.
             */
            for (int i = 1; i < calculatedPrimes; ++i) {
                final int currentPrime = primes[i];
                // Multiples below p*p were already crossed off by smaller primes. Once p*p lies
                // beyond this segment, larger primes cannot cross off anything here.
                final int minimumStart = currentPrime * currentPrime;
                if (minimumStart > start + 2 * SIEVE_SIZE) {
                    break;
                }
                /**
                 * Start is the smallest odd multiple of the current prime in the range of the sieve.
                 */
                int currentValue = Math.max(((start + currentPrime - 1) / currentPrime) * currentPrime, minimumStart);
                if (currentValue % 2 == 0) {
                    currentValue += currentPrime;
                }
                currentValue = (currentValue - start) / 2;
                // Stepping p slots moves by 2p in value, so only odd multiples are visited.
                for (; currentValue < SIEVE_SIZE; currentValue += currentPrime) {
                    isPrime[currentValue] = false;
                }
            }

            /**
             * this loop does the original sieve for this part of prime calculation
             */
            for (int i = 0; i < SIEVE_SIZE; ++i) {
                if (isPrime[i]) {
                    final int currentPrime = start + i * 2;
                    primes[calculatedPrimes++] = currentPrime;
                    // The loop stops as soon as the array is full, which prevents writing past
                    // primes[PRECALCULATED_PRIMES - 1].
                    if (calculatedPrimes == PRECALCULATED_PRIMES) {
                        break;
                    }
                    /**
                     * Cross off the odd multiples of the new prime within this part of the sieve.
                     */
                    int currentValue = i;
                    while (currentValue < SIEVE_SIZE) {
                        isPrime[currentValue] = false;
                        currentValue += currentPrime;
                    }
                }
            }
            // Each segment covers 2*SIEVE_SIZE numbers, because only odd values are stored.
            start = start + (SIEVE_SIZE * 2);
        }

        /**
         * Step 2 creates the prime packages. Every package is the product of consecutive primes
         * of the primes array, as long as its bit length does not exceed MAXIMAL_BITLENGTH_OF_PRIMEPACKAGES.
         *
         * The id of the first prime of every package is stored as well.
         */
        final List<XInteger> primePackagesCalculation = new LinkedList<XInteger>();
        final List<Integer> primePackagesStartingPrimeIdCalculation = new LinkedList<Integer>();
        for (int i = 0; i < PRECALCULATED_PRIMES; ) {
            primePackagesStartingPrimeIdCalculation.add(i);
            XInteger current = XInteger.valueOf(primes[i]);
            i++;

            while (i < PRECALCULATED_PRIMES) {
                final XInteger nextPrime = XInteger.valueOf(primes[i]);
                final XInteger next = current.multiply(nextPrime);
                // Primes are packed until adding the next one would push the product past 10000
                // bits. That prime then starts the next package.
                if (next.bitLength() > MAXIMAL_BITLENGTH_OF_PRIMEPACKAGES) {
                    break;
                }
                current = next;
                i++;
            }
            primePackagesCalculation.add(current);
        }

        PrimesHelper.primePackages = new XInteger[primePackagesCalculation.size()];
        for (int i = 0; i < primePackagesCalculation.size(); ++i) {
            PrimesHelper.primePackages[i] = primePackagesCalculation.get(i);
        }

        PrimesHelper.primePackagesStartingPrimeId = new int[primePackagesStartingPrimeIdCalculation.size()];
        for (int i = 0; i < primePackagesStartingPrimeIdCalculation.size(); ++i) {
            PrimesHelper.primePackagesStartingPrimeId[i] = primePackagesStartingPrimeIdCalculation.get(i);
        }
    }

    /**
     * Return the nth prime
     * (getNthPrime(3) will return the 4th prime ({2, 3, 5, [7], 11, ...}).
     * @param nth Prime index
     *
     * @return The prime of the given index or -1 if nth is not in the calculated primes
     */
    public static int getNthPrime(final int nth) {
        if ((nth < 0) || (nth >= PRECALCULATED_PRIMES)) {
            return -1;
        }

        return primes[nth];
    }

    /**
     * Factorizes the given value and groups its prime factors by their exponent.
     * The key of the map is the exponent, the value is the product of all primes
     * that occur with this exponent in the value.
     *
     * Example: "value" is 216 = 2^3 * 3^3. Then the map has the single entry (3, 6).
     *
     * Remaining factors that are not covered by the prime packages are added with exponent 1.
     *
     * @param value Positive XInteger that should be factorized
     * @return Map between exponents and prime products, or null if value is not positive
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, XInteger> getPowerPackages(XInteger value) {
        if (value.compareTo(XInteger.ZERO) > 0) {
            HashMap<Integer, XInteger> result = new HashMap<Integer, XInteger>();

            for (XInteger part : PrimesHelper.primePackages) {
                if (value.equals(XInteger.ONE)) {
                    break;
                }

                // Every prime in this package that divides value survives the gcd, squarefree.
                // Each pass removes one power of those primes from value.
                part = part.gcd(value);
                int pot = 0;
                while (!part.equals(XInteger.ONE)) {
                    XInteger newPart = part.gcd(value);

                    // Primes that drop out of the gcd had exactly multiplicity pot. Because pot
                    // starts at 0 and the first gcd is unchanged, keys are true multiplicities.
                    // For example, 216 gives {3: 6}.
                    if (!part.equals(newPart)) {
                        XInteger notRemaining = part.divide(newPart);
                        if (result.containsKey(pot)) {
                            notRemaining = notRemaining.multiply(result.get(pot));
                        }
                        result.put(pot, notRemaining);
                        part = newPart;
                    }
                    value = value.divide(part);
                    pot++;
                }
            }

            // Whatever remains is a product of primes beyond the packages. It is recorded with
            // multiplicity 1 even if it is a square or a higher power.
            if (!value.equals(XInteger.ONE)) {
                XInteger integer = value;
                if (result.containsKey(1)) {
                    integer = value.multiply(result.get(1));
                }
                result.put(1, integer);
            }

            return result;
        }
        return null;
    }
}
