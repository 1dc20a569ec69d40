/*
 * Declares an empty package-private class with no members.
 */
package com.welsalio.sqlite.service;

class Placeholder {
}
