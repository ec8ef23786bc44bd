/*
 * Declares an empty attachment class with no fields or methods.
 */
package org.lanravia.battlefield.guns;

public class Attachment {
}
