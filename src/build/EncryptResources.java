import java.io.File;
import java.nio.file.Files;

import unnamed.ByteCipher;

/**
 * Build step: encrypts every XML file of a folder into name.enc in another, with ByteCipher and
 * the key ResourceUtils reads resources with.
 */
public class EncryptResources {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        for (File xml : new File(args[0]).listFiles()) {
            String name = xml.getName().replace(".xml", ".enc");
            byte[] data = Files.readAllBytes(xml.toPath());
            Files.write(new File(out, name).toPath(),
                    new ByteCipher("RESOURCE_KEY_PLACEHOLDER".getBytes()).encrypt(data));
        }
    }
}
