/*
 * Stand-in for the Go plug-in's PSI of a Go file, which is the host's and is not rebuilt here: the
 * file's top-level functions, parsed from its text.
 */
package com.goide.psi

import com.intellij.psi.PsiFile

/** Comments and literals, which are skipped, then the identifiers, braces and parentheses. */
private val TOKEN = Regex("""//[^\n]*|/\*[\s\S]*?\*/|"(\\.|[^"\\\n])*"?|'(\\.|[^'\\\n])*'?|`[^`]*`?|[\p{L}_][\p{L}\p{N}_]*|[{}()]""")

class GoBlock(val text: String)

class GoFunctionDeclaration(val name: String, val block: GoBlock?)

class GoFile(private val text: String) : PsiFile {
  private val tokens = TOKEN.findAll(text).filter { it.value[0] !in "/\"'`" }.toList()

  /** The functions declared at the top level, in order; methods, with their receivers, are not among them. */
  val functions: List<GoFunctionDeclaration>
    get() {
      val functions = mutableListOf<GoFunctionDeclaration>()
      var depth = 0
      var i = 0
      while (i < tokens.size) {
        val token = tokens[i].value
        val name = tokens.getOrNull(i + 1)?.value
        if (token == "{") depth++
        if (token == "}") depth--
        if (token == "func" && depth == 0 && name != null && name != "(") {
          val open = body(i + 2)
          val close = if (open < tokens.size) closing(open) else -1
          val block = if (close < 0) null else GoBlock(text.substring(tokens[open].range.first, tokens[close].range.last + 1))
          functions += GoFunctionDeclaration(name, block)
          i = if (close < 0) tokens.size else close
        }
        i++
      }
      return functions
    }

  /** The index of the opening brace of the body whose signature starts at [start], or the token count for none. */
  private fun body(start: Int): Int {
    var parentheses = 0
    var i = start
    while (i < tokens.size) {
      when (tokens[i].value) {
        "(" -> parentheses++
        ")" -> parentheses--
        // The braces of an interface or struct type in the signature are not the body's.
        "{" -> if (parentheses == 0) {
          if (tokens[i - 1].value !in setOf("interface", "struct")) return i
          i = closing(i).takeIf { it >= 0 } ?: return tokens.size
        }
      }
      i++
    }
    return tokens.size
  }

  /** The index of the brace that closes the one at [open], or -1 when it is never closed. */
  private fun closing(open: Int): Int {
    var depth = 0
    for (i in open until tokens.size) {
      if (tokens[i].value == "{") depth++
      if (tokens[i].value == "}" && --depth == 0) return i
    }
    return -1
  }
}
