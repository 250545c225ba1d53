/*
 * Plain stand-in for the native OpenVPN 3 engine and its tun device (a device that cannot run
 * here). It reads the client config it is given and reports, through state(), the states a real
 * engine passes through to CONNECTED, naming the remote it was given; on the way it asks its host
 * for the tun device (establish) with an address in the tunnel's net. A config with no remote ends
 * in NOPROCESS. It moves no packets.
 */
package net.alrolin.ovpn3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OpenVPNEngine implements Runnable {
  private static final Pattern REMOTE = Pattern.compile("(?m)^remote\\s+(\\S+)\\s+(\\d+)");
  private static final Pattern PROTO = Pattern.compile("(?m)^proto\\s+(\\S+)");
  public static final String TUNNEL_ADDRESS = "10.8.0.2";
  public static final int TUNNEL_PREFIX = 24;

  private final String config;
  private volatile boolean stopped;

  protected OpenVPNEngine(String config) {
    this.config = config;
  }

  /** Called for each state, with a message about it. */
  protected abstract void state(String name, String message);

  /** Called once the server has assigned the address: the host builds the tun device. */
  protected abstract void establish(String address, int prefixLength);

  @Override
  public void run() {
    Matcher remote = REMOTE.matcher(config);
    if (!remote.find()) {
      state("NOPROCESS", "no remote in config");
      return;
    }
    Matcher proto = PROTO.matcher(config);
    String server = remote.group(1) + ":" + remote.group(2) + " (" + (proto.find() ? proto.group(1) : "udp") + ")";
    for (String step : new String[] {"RESOLVE", "WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP"}) {
      if (stopped) return;
      state(step, server);
    }
    if (stopped) return;
    establish(TUNNEL_ADDRESS, TUNNEL_PREFIX);
    if (!stopped) state("CONNECTED", server);
  }

  public void stop() {
    stopped = true;
  }
}
