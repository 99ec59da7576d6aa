/*
 * Keeps schema data and decodes an integer flags value from the leading characters of info;
 * getSyntax maps flag bits to 1, 3 or 2.
 */
package unnamed;

public final class MessageSchema2 {
  public final com.google.android.gms.internal.play_billing.h messageInfo;
  public final String info;
  public final Object[] objects;
  public final int flags;

  public MessageSchema2(com.google.android.gms.internal.play_billing.h messageInfo, String info, Object[] objects) {
    this.messageInfo = messageInfo;
    this.info = info;
    this.objects = objects;

    // flags are encoded in 13-bit chunks while the char is at or above 0xd800
    char c = info.charAt(0);
    if (c < 0xd800) {
      this.flags = c;
      return;
    }

    // Each char at or above 0xd800 adds 13 low bits, and the first char below it ends the value.
    // For example, 0xe000 followed by 2 gives 0 then 2<<13, so flags is 16384.
    int x = c & 0x1fff;
    int i = 13;
    int j = 1;
    for (c = info.charAt(j++); c >= 0xd800; c = info.charAt(j++)) {
      x |= (c & 0x1fff) << i;
      i += 13;
    }
    x |= c << i;
    this.flags = x;
  }

  public int getSyntax() {
    // Bit 0 takes priority over bit 2, so flags 5 gives 1, flags 4 gives 3, and flags 0 gives 2.
    if ((this.flags & 1) != 0) {
      return 1;
    }
    if ((this.flags & 4) == 4) {
      return 3;
    }
    return 2;
  }
}
