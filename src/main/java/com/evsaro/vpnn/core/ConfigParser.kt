/*
 * parseConfig fills an ordered map from each directive name to its arguments, and convertProfile()
 * reads that map to set fields on a new VpnProfile, so parseConfig must run first. With an empty
 * map the result is a default profile. A repeated directive replaces the earlier arguments but
 * keeps its first position. Both steps signal bad input with ConfigParseError.
 */
package com.evsaro.vpnn.core

import java.io.BufferedReader
import java.io.Reader

/**
 * Reads an OpenVPN client config: one directive a line with its arguments (quoted ones may hold
 * spaces), comments after # or ;, and inline blocks such as <ca>...</ca>, whose content becomes
 * the directive's one argument. convertProfile() turns the directives into a VpnProfile.
 */
class ConfigParser {
    class ConfigParseError(message: String) : Exception(message)

    private val options = LinkedHashMap<String, List<String>>()

    fun parseConfig(reader: Reader) {
        /**
         * One iterator serves both loops, so lines consumed by a block are never parsed as
         * directives.
         */
        val lines = BufferedReader(reader).readLines().iterator()
        for (line in lines) {
            val args = splitLine(line)
            if (args.isEmpty()) continue
            // Only a first token that is exactly <name> opens a block; any tokens after it on that
            // line are ignored.
            val block = Regex("<([\\w-]+)>").matchEntire(args[0])
            if (block == null) {
                options[args[0]] = args.drop(1)
                continue
            }
            val tag = block.groupValues[1]
            val content = StringBuilder()
            while (true) {
                if (!lines.hasNext()) throw ConfigParseError("No closing </$tag>")
                val inner = lines.next()
                if (inner.trim() == "</$tag>") break
                content.append(inner).append('\n')
            }
            // Trailing newlines are trimmed, so the block becomes one argument without its final
            // line break.
            options[tag] = listOf(content.toString().trimEnd())
        }
    }

    /**
     * Example: remote "my host" 1194 # note gives [remote, my host, 1194]. A quoted "" still
     * yields an empty argument. A backslash escapes the next character only inside double quotes.
     */
    private fun splitLine(line: String): List<String> {
        val args = ArrayList<String>()
        val current = StringBuilder()
        var quote: Char? = null
        var inArg = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                quote != null && c == quote -> quote = null
                quote == '"' && c == '\\' && i + 1 < line.length -> current.append(line[++i])
                quote != null -> current.append(c)
                c == '"' || c == '\'' -> { quote = c; inArg = true }
                // A # or ; inside a token, as in a#b, is kept as text. It ends the line only where
                // no token has started.
                c == '#' || c == ';' -> if (!inArg) break else current.append(c)
                c.isWhitespace() -> if (inArg) { args += current.toString(); current.clear(); inArg = false }
                else -> { current.append(c); inArg = true }
            }
            i++
        }
        if (quote != null) throw ConfigParseError("Unclosed quote in: $line")
        if (inArg) args += current.toString()
        return args
    }

    fun convertProfile(): VpnProfile {
        val profile = VpnProfile("converted Profile")
        // Any directive not handled below throws, so one unknown line rejects the whole config.
        for ((name, args) in options) {
            // dev passes when its first argument starts with tun, such as tun0. remote-cert-tls
            // sets the flag only for the single argument server.
            when (name) {
                "client", "nobind" -> {}
                "dev" -> if (args.firstOrNull()?.startsWith("tun") != true) throw ConfigParseError("Only tun devices are supported")
                "persist-tun" -> profile.mPersistTun = true
                "remote-cert-tls" -> profile.mExpectTLSCert = arg(name, args) == "server"
                "cipher" -> profile.mCipher = arg(name, args)
                "auth" -> profile.mAuth = arg(name, args)
                "ca" -> profile.mCaFilename = arg(name, args)
                else -> throw ConfigParseError("Unsupported option: $name")
            }
        }
        return profile
    }

    /**
     * singleOrNull turns both a missing and an extra argument into an error: cipher with no value,
     * or with two values, throws.
     */
    private fun arg(name: String, args: List<String>) =
        args.singleOrNull() ?: throw ConfigParseError("$name takes one argument, got ${args.size}")
}
