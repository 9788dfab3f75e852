// Stand-in for GeTui's GTCmdMessage: the result of a command to the push service (the stand-in
// sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
