package com.qualara.pesworker;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the printable SSO token that the host program hands to connectTo. The printable form is
 * Base64 text of the token encrypted with AES/ECB/PKCS5Padding under KEY.
 */
public class PassEncrypt
{
    /**
     * The key is 16 ASCII bytes, which gives AES-128.
     */
    private static final byte[] KEY = "PESWorkerSSO-Key".getBytes(StandardCharsets.US_ASCII);

    /**
     * Creates a decrypter for printable SSO tokens.
     */
    public PassEncrypt()
    {
    }

    /**
     * Decrypts a printable token.
     * 
     * @param printable
     *            The Base64 text of the encrypted token
     * @return The decrypted token
     * @throws IllegalArgumentException
     *             if the text is not Base64 or does not decrypt under the key
     */
    public byte[] decryptPrintableString(byte[] printable)
    {
        try
        {
            // With ECB and PKCS5 padding, the decoded bytes must be whole 16-byte blocks, or
            // doFinal throws.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Text that is not Base64 throws IllegalArgumentException from the decoder directly. A
            // wrong length or padding is wrapped in the catch below.
            return cipher.doFinal(Base64.getDecoder().decode(printable));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("The SSO token does not decrypt", e);
        }
    }
}
