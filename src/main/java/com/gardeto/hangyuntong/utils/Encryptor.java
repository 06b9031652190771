package com.gardeto.hangyuntong.utils;

public interface Encryptor
{
    /**
     * Decrypts a string
     * 
     * @param encString the encrypted string
     * @return the decrypted string
     */
    public abstract String decrypt(final String encString);

    /**
     * Encrypts a string
     * 
     * @param decString the decrypted string
     * @return the encrypted string
     */
    public abstract String encrypt(final String decString);

    /**
     * Sets the key used in the encryptor
     * 
     * @param key the key to use
     */
    public abstract void setKey(final String key);
}
