/*
 * Stand-in for the Dropbox client's API type, which no registry here serves.
 */
package com.dropbox.client2;

public class DropboxAPI<SESS_T> {
}
