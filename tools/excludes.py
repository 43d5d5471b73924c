#!/usr/bin/env python3
"""tools/excludes.py ROOT [--expand]: iterate `mvn compile`, excluding each src/main/java file that fails,
until the build compiles; then write the exclude list (collapsed to dir/* and dir/** where whole).
--expand starts from nothing excluded but the .N pieces (finds everything that compiles)."""
import os, re, subprocess, sys
root = os.path.abspath(sys.argv[1]); expand = "--expand" in sys.argv
src = os.path.join(root, "src/main/java"); pomf = os.path.join(root, "pom.xml")
allfiles = set()
for d, _, ns in os.walk(src):
    for n in ns:
        if n.endswith((".java", ".kt")) and not re.search(r"\.\d+\.java$", n):
            allfiles.add(os.path.relpath(os.path.join(d, n), src))
def current_excluded():
    pom = open(pomf).read()
    m = re.search(r"<!-- EXCLUDES: what does not compile yet -->\n(.*?)\s*</excludes>", pom, re.S)
    pats = re.findall(r"<exclude>(.*?)</exclude>", m.group(1))
    out = set()
    for f in allfiles:
        for p in pats:
            if p.endswith("/**") and f.startswith(p[:-2]): out.add(f)
            elif p.endswith("/*") and os.path.dirname(f) == p[:-2]: out.add(f)
            elif p == f: out.add(f)
    return out
def write(excl):
    dirs = {}
    for f in allfiles:
        dirs.setdefault(os.path.dirname(f), []).append(f)
    def subtree(d):
        return [f for f in allfiles if f.startswith(d + "/")]
    lines = ["**/*.?.java", "**/*.??.java"]
    covered = set()
    for d in sorted(dirs):
        if any(d == c or d.startswith(c + "/") for c in covered):
            continue
        # try the highest ancestor whose whole subtree is excluded
        parts = d.split("/"); best = None
        for i in range(1, len(parts) + 1):
            a = "/".join(parts[:i]); st = subtree(a)
            if st and all(f in excl for f in st):
                best = a; break
        if best:
            lines.append(best + "/**"); covered.add(best); continue
        fs = dirs[d]
        if all(f in excl for f in fs):
            lines.append(d + "/*")
        else:
            lines += sorted(f for f in fs if f in excl)
    pom = open(pomf).read()
    body = "".join("                    <exclude>%s</exclude>\n" % e for e in lines)
    pom = re.sub(r"(<!-- EXCLUDES: what does not compile yet -->\n).*?(\s*</excludes>)",
                 lambda m: m.group(1) + body.rstrip("\n") + m.group(2), pom, flags=re.S)
    open(pomf, "w").write(pom)
excl = set() if expand else current_excluded()
for it in range(60):
    write(excl)
    r = subprocess.run(["mvn", "-B", "-o", "compile"], cwd=root, capture_output=True, text=True)
    outp = r.stdout + r.stderr
    if "BUILD SUCCESS" in outp:
        print("ok after", it, "rounds; excluded files:", len(excl), "of", len(allfiles)); break
    bad = set()
    for m in re.finditer(r"^\[ERROR\] (?:file://)?\S*?target/src-main/(\S+?\.(?:java|kt)):[\[\d]", outp, re.M):
        f = m.group(1)
        if f in allfiles: bad.add(f)
    stubbad = re.findall(r"/stubs/\S+?\.java", outp)
    if not bad:
        open("/tmp/mvnfix-fail.log", "w").write(outp)
        print("failing outside src/main/java (see /tmp/mvnfix-fail.log)", stubbad[:5]); sys.exit(1)
    excl |= bad
    print("round", it, "new bad", len(bad), "excluded", len(excl), flush=True)
