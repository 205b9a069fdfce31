// Stand-in for Minecraft's net.minecraft.util.RandomSource: plain, seedable, over java.util.Random (the same LCG as Minecraft's legacy source).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        // Seeded from System.nanoTime alone, so sources made in the same nanosecond match;
        // Minecraft mixes a changing uniquifier into the seed.
        return create(System.nanoTime());
    }

    /** setSeed */
    void m_188584_(long seed);

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public void m_188584_(long seed) {
                random.setSeed(seed);
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }
        };
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();
}
