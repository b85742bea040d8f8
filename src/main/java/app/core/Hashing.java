package app.core;

/**
 * HashUtil under the name the chat service knows it by.
 */
public class Hashing extends HashUtil {
}
