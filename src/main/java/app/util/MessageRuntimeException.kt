/*
 * Unchecked exception created with no message or with a given message.
 */
package app.util

class MessageRuntimeException : RuntimeException {

    constructor() {}

    constructor(message: String): super(message) {}

}
