# Writes R.java for one library package, containing only the symbols listed in that library's
# R.txt, with the final ids taken from the app's R.txt (aapt2 --output-text-symbols).
# usage: awk -v pkg=androidx.core -f lib-r.awk app-R.txt lib-R.txt > R.java
FNR == NR {                                   # app R.txt: remember "type name" -> line
  key = $2 " " $3; val[key] = $0; next
}
{                                             # library R.txt: keep symbols the app also has
  key = $2 " " $3
  if (!(key in val)) next
  if (!(key in seen)) { seen[key] = 1; n[$2]++; sym[$2, n[$2]] = val[key]; if (!($2 in order)) { order[$2] = ++ntypes; types[ntypes] = $2 } }
}
END {
  printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
  for (t = 1; t <= ntypes; t++) {
    ty = types[t]
    printf "  public static final class %s {\n    private %s() {}\n", ty, ty
    for (i = 1; i <= n[ty]; i++) {
      line = sym[ty, i]
      split(line, f, " ")
      if (f[1] == "int[]") {
        v = line; sub(/^[^{]*\{/, "", v); sub(/\}.*$/, "", v)
        printf "    public static final int[] %s = {%s};\n", f[3], v
      } else {
        printf "    public static final int %s = %s;\n", f[3], f[4]
      }
    }
    printf "  }\n"
  }
  printf "}\n"
}
