package unnamed;

/**
 * Symmetric byte cipher: every byte is XORed with the key byte at its position, the key repeating,
 * so decrypt undoes encrypt with the same key.
 */
public final class ByteCipher {
    private final byte[] key;

    public ByteCipher(byte[] key) {
        this.key = key;
    }

    public final byte[] encrypt(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    public final byte[] decrypt(byte[] data) {
        return encrypt(data);
    }
}
