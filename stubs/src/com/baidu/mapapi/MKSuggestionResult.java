// Stand-in for the Baidu map SDK class MKSuggestionResult: the result type of a suggestion search, which this project never starts.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
